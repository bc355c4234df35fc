package unnamed;

import android.Manifest;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import com.sydavex.cast.ui.dialog.NetworkInfoDialog;

/** The network-info dialog's buttons: kind 0 opens the network settings, 1 asks for location, 2 closes it. */
public final class NetworkInfoClickListener implements View.OnClickListener {
    public final NetworkInfoDialog dialog;
    public final int kind;

    public NetworkInfoClickListener(NetworkInfoDialog dialog, int kind) {
        this.dialog = dialog;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        switch (kind) {
            case 0:
                view.getContext().startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                break;
            case 1:
                // the dialog refreshes on resume, after the permission prompt closes
                dialog.requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION}, 1);
                break;
            default:
                dialog.dismiss();
        }
    }
}
