// Stand-in for the native Platinum AirPlay renderer's JNI proxy (the native library is not in the tree):
// it keeps the host the renderer accepts casts from.
package com.fenvinia.jni;

public final class PlatinumJniProxy {
    public static volatile String enabledHost;

    private PlatinumJniProxy() {
    }

    public static void setEnabledHost(String host) {
        enabledHost = host;
    }
}
