// Stand-in for FtSocket, the JNI binding of Huawei's VTP (reliable UDP) transport library (native, not
// served): there is no VTP engine on this host, so it reports itself unavailable and the media go over TCP.
package com.huawei.hisight.hisight.media.receiver;

public final class FtSocket {
    private FtSocket() {
    }

    public static boolean isAvailable() {
        return false;
    }

    public static boolean isSupported() {
        return false;
    }

    /** Opens a VTP port on the address; -1 when VTP is unavailable. */
    public static int bind(String localIp) {
        return -1;
    }
}
