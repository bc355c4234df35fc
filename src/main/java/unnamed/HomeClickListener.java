package unnamed;

import android.content.Intent;
import android.view.View;

import com.sydavex.cast.ui.dialog.CastDetectQrDialog;
import com.sydavex.cast.ui.dialog.NetworkInfoDialog;
import com.sydavex.cast.ui.dialog.SetDeviceNameDialog;
import com.sydavex.cast.ui.home.HomeActivity;
import com.sydavex.cast.ui.setting.SettingActivity;

/**
 * Clicks of the home screen's buttons: kind 0 settings, 1 the detect-QR dialog, 2 the network
 * info dialog, 3 the device-name dialog.
 */
public final class HomeClickListener implements View.OnClickListener {
    private final HomeActivity activity;
    private final int kind;

    public HomeClickListener(HomeActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        switch (kind) {
            case 0:
                activity.startActivity(new Intent(activity, SettingActivity.class));
                break;
            case 1:
                new CastDetectQrDialog().show(activity.getSupportFragmentManager(), "CastDetectQrDialog");
                break;
            case 2:
                new NetworkInfoDialog().show(activity.getSupportFragmentManager(), "NetworkInfoDialog");
                break;
            default:
                new SetDeviceNameDialog().show(activity.getSupportFragmentManager(), "SetDeviceNameDialog");
                break;
        }
    }
}
