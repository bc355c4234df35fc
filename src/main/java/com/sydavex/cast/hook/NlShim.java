/*
 * Loads the nlshim native library and calls into it to install native support, pass on
 * default-network changes and prepare AirPlay using the app's native library directory. install
 * records that directory whenever it gets a context, but runs the native install and the network
 * watch only on API 33 and above. install and prepareAirplay load the library and call native code
 * while holding the class lock. Any failure to load or to call native code is swallowed and ends
 * the call quietly.
 */
package com.sydavex.cast.hook;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.net.ConnectivityManager;
import android.os.Build;

import unnamed.NetworkChangeCallback;
import unnamed.HookSetup;

public final class NlShim {

    private static final String TAG = "NlShim";

    private static boolean sLoaded;
    private static boolean sWatching;
    /**
     * Written by install and read by prepareAirplay. It stays null until install sees a context
     * with application info, so a prepareAirplay call made before that passes null.
     */
    private static volatile String sNativeLibDir;

    private NlShim() {
    }

    public static void install(Context context) {
        if (context != null) {
            ApplicationInfo info = context.getApplicationInfo();
            if (info != null) {
                sNativeLibDir = info.nativeLibraryDir;
            }
        }
        if (context == null) return;
        if (Build.VERSION.SDK_INT < 33) return;

        if (Build.VERSION.SDK_INT >= 28) {
            HookSetup.prepare();
        }

        android.os.Process.myPid();

        synchronized (NlShim.class) {
            // The library loads at most once per process. A failed load leaves sLoaded false, so a
            // later call tries again.
            if (!sLoaded) {
                try {
                    System.loadLibrary("nlshim");
                    sLoaded = true;
                } catch (Throwable e) {
                    return;
                }
            }

            try {
                // Runs on every install call that reaches this point, even if an earlier call
                // already ran it.
                nativeInstall();
            } catch (Throwable e) {
                return;
            }

            // The application context is preferred for the long-lived network callback so that the
            // callback does not hold on to a shorter-lived context.
            Context appContext = context.getApplicationContext();
            if (appContext == null) {
                appContext = context;
            }
            watchNetwork(appContext);
        }
    }

    public static void notifyNetworkChanged() {
        // Skipped until the library has loaded, because the native method cannot be bound before
        // then.
        if (!sLoaded) return;
        if (Build.VERSION.SDK_INT < 33) return;
        try {
            nativeNotifyNetworkChanged();
        } catch (Throwable e) {
        }
    }

    public static void prepareAirplay() {
        synchronized (NlShim.class) {
            if (!sLoaded) {
                try {
                    System.loadLibrary("nlshim");
                    sLoaded = true;
                } catch (Throwable e) {
                    return;
                }
            }
            try {
                // Unlike install, prepareAirplay does not check the API level.
                nativePrepareAirplay(sNativeLibDir);
            } catch (Throwable e) {
            }
        }
    }

    private static void watchNetwork(Context context) {
        // sWatching is set only after registration succeeds, so the callback is registered at most
        // once, and a failed registration can be retried by a later install.
        if (sWatching) return;
        if (Build.VERSION.SDK_INT < 33) return;

        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) return;

        try {
            ConnectivityManager.NetworkCallback defaultBack = new NetworkChangeCallback();
            cm.registerDefaultNetworkCallback(defaultBack);
            sWatching = true;
        } catch (Throwable e) {
        }
    }

    private static native void nativeInstall();
    private static native void nativeNotifyNetworkChanged();
    private static native void nativePrepareAirplay(String nativeLibDir);
}
