package com.sydavex.cast.ui.home.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;
import androidx.test.platform.app.InstrumentationRegistry;
import androidx.viewpager.widget.ViewPager;
import com.sydavex.cast.CastPlusService;
import com.sydavex.cast.Host;
import com.sydavex.cast.data.model.HomeNavItem;
import com.sydavex.cast.data.model.HomeTab;
import com.sydavex.cast.secret.R;
import com.sydavex.cast.ui.castplus.CastPlusPwdActivity;
import com.sydavex.cast.ui.home.HomeActivity;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import unnamed.AppGlobals;
import unnamed.BroadcastSender;

/**
 * The tutorial tabs and the Huawei Cast tab on the home screen. The app's own nav list holds SCAN alone
 * (HomeNavItem.builtins), so the test hands the home's side menu the VOD, APPLE and CAST items.
 */
@RunWith(RobolectricTestRunner.class)
public class TutorialsFragmentTest {
    private static final HomeTab[] TABS = {HomeTab.VOD, HomeTab.APPLE, HomeTab.CAST};
    private Host host;

    private View tab(int position) {
        host = host == null ? new Host() : host;
        if (!(host.current() instanceof HomeActivity)) {
            host.home().getSideMenu().submit(List.of(HomeNavItem.Companion.ofBuiltin(TABS[0], null),
                    HomeNavItem.Companion.ofBuiltin(TABS[1], null), HomeNavItem.Companion.ofBuiltin(TABS[2], null)));
        }
        HomeActivity home = (HomeActivity) host.current();
        ((ViewPager) home.findViewById(R.id.viewPager)).setCurrentItem(position, false);
        host.pump(800);
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof TutorialsFragment && ((TutorialsFragment) f).getTabData() == TABS[position]) {
                return f.requireView();
            }
        }
        throw new AssertionError("no tab " + position);
    }

    /** A D-pad key as the window delivers it: to the focused view, or else it moves the focus its way. */
    private void press(Activity screen, int key) {
        View focused = screen.getWindow().getDecorView().findFocus();
        boolean handled = screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
        int direction = key == KeyEvent.KEYCODE_DPAD_DOWN ? View.FOCUS_DOWN : key == KeyEvent.KEYCODE_DPAD_RIGHT ? View.FOCUS_RIGHT : 0;
        View next = handled || direction == 0 ? null : focused.focusSearch(direction);
        if (next != null) next.requestFocus(direction);
        host.pump(100);
    }

    @Test
    public void vodAndAppleTabsShowTheirTutorial() {
        View vod = tab(0);
        Context context = vod.getContext();
        assertEquals(context.getString(R.string.tutorial_title_vod), ((TextView) vod.findViewById(R.id.outScene)).getText().toString());
        assertEquals(View.VISIBLE, vod.findViewById(R.id.supportAppsLabel).getVisibility());
        View apple = tab(1);
        assertEquals(context.getString(R.string.tutorial_title_apple), ((TextView) apple.findViewById(R.id.outScene)).getText().toString());
        assertEquals(View.INVISIBLE, apple.findViewById(R.id.supportAppsLabel).getVisibility());
    }

    @Test
    public void castSwitchesBroadcastAndKeepTheirState() {
        View cast = tab(2);
        List<Intent> sent = new ArrayList<>();
        IntentFilter filter = new IntentFilter(CastPlusService.Companion.getACTION_SET_DISCOVERABLE());
        filter.addAction(CastPlusService.Companion.getACTION_MODE_CHANGE());
        BroadcastSender.getInstance(cast.getContext()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                sent.add(intent);
            }
        }, filter);
        boolean on = AppGlobals.INSTANCE.isHwCastSwitchOn();
        cast.findViewById(R.id.hwCastSwitchLayout).performClick();
        host.pump(300);
        assertEquals(!on, AppGlobals.INSTANCE.isHwCastSwitchOn());
        assertEquals(!on, sent.get(0).getBooleanExtra("discoverable", on));
        if (on) {
            cast.findViewById(R.id.hwCastSwitchLayout).performClick();
            host.pump(300);
        }
        assertTrue(((SwitchCompat) cast.findViewById(R.id.hwCastSwitch)).isChecked());
        assertEquals(View.VISIBLE, cast.findViewById(R.id.hwCastDetailLayout).getVisibility());

        boolean pwd = AppGlobals.INSTANCE.isHwCastPwdSwitchOn();
        cast.findViewById(R.id.hwCastPwdSwitchLayout).performClick();
        host.pump(300);
        Intent mode = sent.get(sent.size() - 1);
        assertEquals(CastPlusService.Companion.getACTION_MODE_CHANGE(), mode.getAction());
        assertEquals(!pwd, mode.getBooleanExtra("isNewPwd", pwd));
        assertEquals(!pwd, AppGlobals.INSTANCE.isHwCastPwdSwitchOn());
        if (pwd) {
            cast.findViewById(R.id.hwCastPwdSwitchLayout).performClick();
            host.pump(300);
        }
        TextView pwdText = cast.findViewById(R.id.hwCastPwdText);
        assertTrue(pwdText.getText().toString().contains(AppGlobals.INSTANCE.getHwCastPwd()));
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false); // a TV's D-pad
        pwdText.performClick();
        host.pump(800);
        CastPlusPwdActivity pwdScreen = (CastPlusPwdActivity) host.current();
        // The six slots, the number row and OK fit on the screen: CENTER types the focused key, DOWN reaches OK.
        for (int key : new int[] {23, 22, 23, 23, 23, 23, 23, 20, 23}) {
            press(pwdScreen, key);
        }
        assertEquals("122222", AppGlobals.INSTANCE.getHwCastPwd());
        assertTrue(sent.get(sent.size() - 1).getBooleanExtra("isNewPwd", false));
        host.pump(800);
        assertTrue(((SwitchCompat) cast.findViewById(R.id.hwCastPwdSwitch)).isChecked());
        assertFalse(host.current() instanceof CastPlusPwdActivity);
    }
}
