// Stand-in for the native CoAP discovery engine of the Huawei connection SDK (libnearby JNI, not served):
// there is no engine on this host, so each call is accepted (0) and nothing goes on the network; the device it would
// advertise is kept in advertised, where a phone on this machine reads it as it would from the network.
package com.huawei.connection.implement;

import com.huawei.connection.nearby.SendDataPara;

public final class NearFieldManagerUtilsNative {
    /** The registered device: its id, name and address. */
    public static volatile String[] advertised;

    private NearFieldManagerUtilsNative() {
    }

    public static void nativeNotifyNetworkStateChanged(String address, int type, boolean up, String netmask) {
    }

    public static int nativeRegisterDevice(String id, String udidJson, String name, String address, int type) {
        advertised = new String[] {id, name, address};
        return 0;
    }

    public static int nativeRegisterServiceData(String data) {
        return 0;
    }

    public static int nativeRegisterCapability(int type, int[] values) {
        return 0;
    }

    public static int nativeRegisterModule(String key) {
        return 0;
    }

    public static int nativeUnregisterModule(String key) {
        return 0;
    }

    public static int nativeSendData(SendDataPara para) {
        return 0;
    }

    public static int nativeConnectDevice(String remoteId, String key, int type, String extra) {
        return 0;
    }

    public static int nativeDisconnectDevice(String remoteId, String key, int type, String extra) {
        return 0;
    }

    public static int nativeStartDeviceFind(String key, boolean flag) {
        return 0;
    }
}
