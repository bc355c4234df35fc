package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * The default checks behind SpecialPermissionHandler: a runtime permission is granted when the
 * system says so, counts as refused for good when denied with no rationale to show, and is granted
 * from the app's details screen.
 */
public class BasePermissionHandler {
    public boolean shouldShowRationale(Activity activity, String permission) {
        return activity.checkSelfPermission(permission) != 0 && !ArrayUtils.shouldShowRequestRationale(activity, permission);
    }

    public Intent getPermissionIntent(Context context, String permission) {
        return ArrayUtils.appDetailsIntent(context);
    }

    public boolean isPermissionGranted(Context context, String permission) {
        return ArrayUtils.checkGranted(context, permission);
    }
}
