// Stand-in for the DLNA renderer's native engine (Platinum UPnP through JNI; its library is not part of
// this build): it accepts each call and answers no network peer, so no action reaches
// PlatinumReflection's listener.
package com.melnotor.mediarender.jni;

public final class PlatinumJniProxy {
    private PlatinumJniProxy() {
    }

    /** Starts the renderer under this name and UDN; 0 on success. */
    public static int startMediaRender(String friendlyName, String udn) {
        return 0;
    }

    public static void stopMediaRender() {
    }

    /** Only this control point's host may control the renderer. */
    public static void setEnabledHost(String host) {
    }
}
