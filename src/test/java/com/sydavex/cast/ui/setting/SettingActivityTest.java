package com.sydavex.cast.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.leanback.widget.VerticalGridView;
import com.sydavex.cast.Host;
import com.sydavex.cast.secret.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import unnamed.CastHelper;

/** The settings screen as the home screen's gear opens it: each row reaches its dialog or screen. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    private Host host;

    private SettingActivity open() {
        host = new Host();
        Activity launcher = host.launch();
        host.pump(300);
        ((FragmentActivity) launcher).getSupportFragmentManager().findFragmentByTag("agreement")
                .requireView().findViewById(R.id.tvAgree).performClick();
        host.pump(1500);
        host.current().findViewById(R.id.settingsButton).performClick();
        host.pump(800);
        return (SettingActivity) host.current();
    }

    private static void clickRow(SettingActivity settings, int position) {
        VerticalGridView grid = settings.findViewById(R.id.gridView);
        grid.scrollToPosition(position);
        grid.measure(View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1920, 1080);
        grid.findViewHolderForAdapterPosition(position).itemView.performClick();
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

    private DialogFragment dialog(SettingActivity settings, String tag) {
        host.pump(500);
        DialogFragment dialog = (DialogFragment) settings.getSupportFragmentManager().findFragmentByTag(tag);
        assertNotNull(tag, dialog);
        return dialog;
    }

    @Test
    public void everyRowReachesItsScreenAndACustomNameIsSaved() {
        SettingActivity settings = open();
        clickRow(settings, 0);
        DialogFragment names = dialog(settings, "SetDeviceNameDialog");
        clickText(names.requireView(), settings.getString(R.string.device_name_custom));
        host.pump(500);
        DialogFragment custom = (DialogFragment) names.getChildFragmentManager().findFragmentByTag("CustomDeviceNameDialog");
        assertNotNull(custom);
        ((EditText) custom.requireView().findViewById(R.id.edtContent)).setText("Den TV");
        custom.requireView().findViewById(R.id.tvSure).performClick();
        host.pump(800);
        assertEquals("Den TV", CastHelper.deviceNameFlow.getValue());
        assertTrue(host.texts().contains("Den TV"));

        clickRow(settings, 1);
        dialog(settings, "SetVideoCodeDialog").dismiss();
        clickRow(settings, 2);
        dialog(settings, "MiniProgramTutorialDialog").dismiss();
        clickRow(settings, 4);
        host.pump(500);
        assertTrue(host.current() instanceof NetworkCheckActivity);
        host.current().finish();
        host.pump(300);
        clickRow(settings, 5);
        host.pump(500);
        assertTrue(host.current() instanceof DeviceInfoActivity);
    }
}
