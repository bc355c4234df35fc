package unnamed;

import android.app.Activity;

import androidx.core.app.ActivityCompat;

/** Local network permission state. */
public final class LocalNetworkPermission {
    private LocalNetworkPermission() {
    }

    /** False once the user chose not to be asked for local network access again. */
    public static boolean canAskAgain(Activity activity) {
        return ActivityCompat.shouldShowRequestPermissionRationale(activity, "android.permission.ACCESS_LOCAL_NETWORK");
    }
}
