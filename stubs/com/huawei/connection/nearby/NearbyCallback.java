// Stand-in for the Huawei connection (nearby) SDK (com.huawei.connection.nearby, not served): what the nearby layer reports to
// a registered module.
package com.huawei.connection.nearby;

import android.os.RemoteException;

import java.util.List;

public interface NearbyCallback {
    String onCommonCallback(String data) throws RemoteException;

    void onDataReceived(String remoteDeviceId, int dataType, byte[] data, int length, String extraInfo)
            throws RemoteException;

    void onConnectStateChanged(String state) throws RemoteException;

    void onDeviceListChanged(List<DeviceInfo> list) throws RemoteException;

    void onSendStateUpdated(String state) throws RemoteException;
}
