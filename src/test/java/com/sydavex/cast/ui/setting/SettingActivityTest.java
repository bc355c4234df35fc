package com.sydavex.cast.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.leanback.widget.VerticalGridView;
import castapp.backend.Backend;
import com.sydavex.cast.Host;
import com.sydavex.cast.secret.R;
import java.io.File;
import java.nio.file.Files;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowToast;
import unnamed.CastHelper;
import unnamed.CastManager;

/** The settings screen as the home screen's gear opens it: each row reaches its dialog, screen or task. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    @Rule public TemporaryFolder folder = new TemporaryFolder();
    private Host host;

    private SettingActivity open() {
        host = new Host();
        host.home().findViewById(R.id.setting).performClick();
        host.pump(800);
        return (SettingActivity) host.current();
    }

    public static View row(SettingActivity settings, int position) {
        VerticalGridView grid = settings.findViewById(R.id.gridView);
        grid.scrollToPosition(position);
        grid.measure(View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1920, 1080);
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    private static int color(View row) {
        return ((GradientDrawable) row.getBackground().getCurrent()).getColor().getDefaultColor();
    }

    private static String tip(SettingActivity settings, int position) {
        return ((TextView) ((ViewGroup) row(settings, position)).getChildAt(1)).getText().toString();
    }

    private static boolean clickText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view.performClick();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (clickText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private DialogFragment dialog(FragmentActivity activity, String tag) {
        host.pump(500);
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        assertNotNull(tag, dialog);
        return dialog;
    }

    private DialogFragment customNameDialog(SettingActivity settings) {
        row(settings, 0).performClick();
        DialogFragment names = dialog(settings, "SetDeviceNameDialog");
        clickText(names.requireView(), settings.getString(R.string.device_name_custom));
        host.pump(500);
        return (DialogFragment) names.getChildFragmentManager().findFragmentByTag("CustomDeviceNameDialog");
    }

    @Test
    public void everyRowReachesItsScreenAndACustomNameIsSaved() throws Exception {
        File data = folder.newFolder();
        Files.writeString(new File(data, "ui-config.json").toPath(),
                "{\"tutorialQrUrl\":\"https://mp.example/tutorial?id=7\",\"tutorialHint\":\"Scan for the tutorial\"}");
        Backend backend = new Backend(data);
        backend.start();
        System.setProperty("cast.api.server", backend.url());
        try {
            SettingActivity settings = open();
            // The focused row's background tells it apart from the others.
            View first = row(settings, 0);
            View second = row(settings, 1);
            assertTrue(second.hasFocus());
            assertEquals(settings.getColor(R.color.cast_focus), color(second));
            assertEquals(settings.getColor(R.color.cast_panel), color(first));
            DialogFragment custom = customNameDialog(settings);
            ((EditText) custom.requireView().findViewById(R.id.edtContent)).setText("Den TV");
            custom.requireView().findViewById(R.id.tvSure).performClick();
            host.pump(800);
            assertEquals("Den TV", CastHelper.deviceNameFlow.getValue());

            row(settings, 1).performClick();
            dialog(settings, "SetVideoCodeDialog").dismiss();
            row(settings, 2).performClick();
            DialogFragment tutorial = dialog(settings, "MiniProgramTutorialDialog");
            host.pump(1500);
            assertEquals("Scan for the tutorial", ((TextView) tutorial.requireView().findViewById(R.id.tvQrTip)).getText().toString());
            assertTrue(((ImageView) tutorial.requireView().findViewById(R.id.ivQrCode)).getDrawable() instanceof BitmapDrawable);
            tutorial.dismiss();

            File cached = new File(settings.getCacheDir(), "old.tmp");
            assertTrue(cached.createNewFile());
            row(settings, 3).performClick();
            row(settings, 7).performClick();
            host.pump(1500);
            assertFalse(cached.exists());
            assertFalse(settings.getClearing() || settings.getRestarting());
            assertEquals(settings.getString(R.string.set_restart_tip), tip(settings, 7));
            // Update: the first tap asks to wait while it checks; with no upgrade on offer the next one says so.
            row(settings, 6).performClick();
            host.pump(300);
            assertEquals("正在处理，请稍后...", ShadowToast.getTextOfLatestToast());
            row(settings, 6).performClick();
            host.pump(300);
            assertEquals(settings.getString(R.string.no_upgrade_tip), ShadowToast.getTextOfLatestToast());

            // The device's network offers the internet, as the check asks the connectivity service.
            ConnectivityManager cm = settings.getSystemService(ConnectivityManager.class);
            NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
            shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
            shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
            row(settings, 4).performClick();
            host.pump(500);
            assertTrue(host.current() instanceof NetworkCheckActivity);
            host.pump(2000);
            TextView mirror = host.current().findViewById(R.id.checkMirrorMdns);
            assertTrue(mirror.getText().toString().startsWith("✓"));
            assertEquals(settings.getColor(R.color.network_check_ok), mirror.getCurrentTextColor());
            host.current().finish();
            host.pump(300);
            row(settings, 5).performClick();
            host.pump(500);
            assertTrue(host.current() instanceof DeviceInfoActivity);
            assertTrue(host.texts().toString().contains("Den TV"));
            host.current().finish();
            settings.finish();
            host.pump(800);
            assertTrue(host.texts().contains("Den TV"));
        } finally {
            backend.stop();
        }
    }

    @Test
    public void nameRulesPresetsAndDecoderChoice() {
        SettingActivity settings = open();
        DialogFragment custom = customNameDialog(settings);
        EditText input = custom.requireView().findViewById(R.id.edtContent);
        input.setText("Living-Room-TV-1");
        assertEquals("Living-Roo", input.getText().toString());
        input.setText("   ");
        custom.requireView().findViewById(R.id.tvSure).performClick();
        host.pump(300);
        assertEquals(settings.getString(R.string.name_empty_tip), ShadowToast.getTextOfLatestToast());
        assertTrue(custom.isAdded());
        custom.dismiss();
        host.pump(300);

        DialogFragment names = dialog(settings, "SetDeviceNameDialog");
        String bedroom = settings.getString(R.string.device_name_bedroom);
        clickText(names.requireView(), bedroom);
        host.pump(500);
        assertEquals(bedroom, CastHelper.deviceNameFlow.getValue());

        row(settings, 1).performClick();
        String system = (String) CastManager.getPlayerModes().get(1);
        clickText(dialog(settings, "SetVideoCodeDialog").requireView(), system);
        host.pump(500);
        assertEquals(1, CastManager.getPlayerMode());
        assertEquals(system, tip(settings, 1));
    }
}
