package com.melnotor.mediarender.jni;

/**
 * Java side of the DLNA renderer engine (the native Platinum UPnP stack, not part of this build):
 * the engine hands each SOAP action it serves to the listener set here.
 */
public final class PlatinumReflection {
    public static volatile ActionReflectionListener listener;

    private PlatinumReflection() {
    }

    public static void setActionInvokeListener(ActionReflectionListener l) {
        listener = l;
    }

    /** Receives a renderer action: cmd (256 set URI ... 262 mute), its value and its data. */
    public interface ActionReflectionListener {
        void onActionInvoke(int cmd, String value, String data);
    }
}
