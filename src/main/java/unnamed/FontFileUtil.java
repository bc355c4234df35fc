package unnamed;

import android.os.Build;

import java.util.ArrayList;

/**
 * Font and display helpers: the platform check for API 33 and the Resources fields that hold
 * DisplayMetrics, found once by DelayedInitTask's xdpi sync.
 */
public final class FontFileUtil {
    public static ArrayList cachedFields;

    public static boolean isAtLeastT() {
        return Build.VERSION.SDK_INT >= 33;
    }
}
