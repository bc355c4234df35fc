package unnamed;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/** Dialog button (kind 4) that opens the system settings page of the requester's app. */
public final class SettingsClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final PermissionRequester requester;

    public SettingsClickListener(int kind, PermissionRequester requester) {
        this.kind = kind;
        this.requester = requester;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", requester.activity.getPackageName(), null));
        requester.activity.startActivity(intent);
    }
}
