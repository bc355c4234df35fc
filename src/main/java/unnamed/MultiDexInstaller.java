package unnamed;

import android.content.Context;

import androidx.multidex.MultiDex;

import java.io.File;

/**
 * Secondary-dex installation as androidx.multidex does it: a VM that loads multidex APKs itself
 * (ART, version 2.1 and up) needs nothing installed.
 */
public final class MultiDexInstaller {
    public static final boolean installed = vmLoadsMultidex(System.getProperty("java.vm.version"));

    private MultiDexInstaller() {
    }

    private static boolean vmLoadsMultidex(String version) {
        if (version == null) return false;
        String[] parts = version.split("[^0-9]+");
        try {
            int major = Integer.parseInt(parts[0]);
            int minor = parts.length > 1 ? Integer.parseInt(parts[1]) : 0;
            return major > 2 || (major == 2 && minor >= 1);
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /** Installs the secondary dex files of the APK at sourceApk; dataDir is the app's data directory. */
    public static void install(Context context, File sourceApk, File dataDir) {
        MultiDex.install(context);
    }
}
