// Stand-in for the DLNA renderer's native engine (Platinum UPnP through JNI; its library is not part of
// this build): it accepts each call and answers no network peer, so no action reaches
// PlatinumReflection's listener. It keeps the host the renderer accepts casts from and the player state the
// app hands it (what a control point's GetPositionInfo / GetTransportInfo would read).
package com.melnotor.mediarender.jni;

public final class PlatinumJniProxy {
    public static volatile String enabledHost;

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
        enabledHost = host;
    }

    /** The player's state for the control points: cmd 0x100 duration, 0x101 position, 0x102 state. */
    public static final java.util.Map<Integer, String> state = new java.util.concurrent.ConcurrentHashMap<>();

    public static void responseGenaEvent(int cmd, String value, String data) {
        if (value != null) {
            state.put(cmd, value);
        }
    }
}
