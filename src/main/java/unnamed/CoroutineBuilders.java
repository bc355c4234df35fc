package unnamed;

import android.os.Build;

/**
 * Platform level checks.
 */
public abstract class CoroutineBuilders {
    public static boolean isAtLeastApi26() {
        return Build.VERSION.SDK_INT >= 26;
    }

    public static boolean isAtLeastApi29() {
        return Build.VERSION.SDK_INT >= 29;
    }

    public static boolean isAtLeastApi30() {
        return Build.VERSION.SDK_INT >= 30;
    }

    public static boolean isAtLeastApi33() {
        return Build.VERSION.SDK_INT >= 33;
    }
}
