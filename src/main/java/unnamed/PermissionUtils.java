/*
 * Checks runtime permissions through a checker that the static initializer picks once, from the
 * device's API level. The checks run from level 33 down to 23, with a base checker for anything
 * older. Every check goes through the shared impl field.
 */
package unnamed;

import android.content.Context;
import android.os.Build;

import java.util.ArrayList;
import java.util.Iterator;

public abstract class PermissionUtils {

    public static PermissionCheckerBase impl;

    // Picks the permission checker matching the running platform version.
    static {

        // Levels are tested newest first, so each device gets the most specific checker its level
        // allows.
        if (CoroutineBuilders.isAtLeastApi33()) impl = new PermissionCheckerApi33();
        else if (Build.VERSION.SDK_INT >= 31) impl = new PermissionCheckerApi31();
        else if (CoroutineBuilders.isAtLeastApi30()) impl = new PermissionCheckerApi30();
        else if (CoroutineBuilders.isAtLeastApi29()) impl = new PermissionCheckerApi29();
        else if (Build.VERSION.SDK_INT >= 28) impl = new PermissionCheckerApi28();
        else if (CoroutineBuilders.isAtLeastApi26()) impl = new PermissionCheckerApi26();
        else if (Build.VERSION.SDK_INT >= 23) impl = new PermissionCheckerApi23();
        else impl = new PermissionCheckerBase(27);

    }

    public static boolean hasAllPermissions(Context context, ArrayList<String> permissions) {
        // An empty list returns false, so a caller gets true only by passing at least one
        // permission.
        if (!permissions.isEmpty()) {
            for (Iterator<String> iterator = permissions.iterator(); iterator.hasNext(); ) {
                String permission = iterator.next();
                // Stops at the first permission the checker reports as not granted.
                if (!impl.isGranted(context, permission)) {
                    return false;
                }
            }
            return true;
        } else {
            return false;
        }
    }
}
