package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

/**
 * Permission checker for the platform level it was made for (kind); PermissionUtils picks one.
 */
public class PermissionCheckerBase {
    public final int kind;

    public PermissionCheckerBase(int kind) {
        this.kind = kind;
    }

    /**
     * Before API 23 a declared permission is granted at install, and ContextCompat answers so.
     */
    public boolean isGranted(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }
}
