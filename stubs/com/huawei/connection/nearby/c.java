// Stand-in for the Huawei connection (nearby) SDK (com.huawei.connection.nearby, not served): the client of the nearby
// service. There is no separate nearby service here: binding succeeds at once, and publishing goes to
// NearFieldManagerImpl, whose CoAP engine is the native stand-in NearFieldManagerUtilsNative.
package com.huawei.connection.nearby;

import android.content.Context;
import android.os.RemoteException;

import com.huawei.connection.implement.NearFieldManagerImpl;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class c {
    private static final c INSTANCE = new c();
    private final List<b> listeners = new CopyOnWriteArrayList<>();
    private final NearFieldManagerImpl impl = NearFieldManagerImpl.getInstance();
    private String deviceId = "";
    private int networkPortPriority;

    public static c a() {
        return INSTANCE;
    }

    public void a(Context context) {
        impl.init(context);
    }

    public void a(b listener) {
        listeners.add(listener);
        listener.a(new Event(4001));
    }

    public void b(b listener) {
        listeners.remove(listener);
    }

    public void b() {
        listeners.clear();
    }

    /** Own device id. */
    public void c(String id) {
        deviceId = id;
    }

    public String c() {
        return impl.getDeviceId();
    }

    /** Own name and type. */
    public void a(String name, int type) {
        impl.setDeviceInfo(deviceId, type);
    }

    /** Capability advertised in the service data. */
    public void b(String capability) {
        NearFieldManagerImpl.setServiceData(capability);
    }

    public void a(int priority) {
        networkPortPriority = priority;
    }

    public boolean a(String moduleName, ServiceFilter filter, ScanOption option, final a_2 callback) {
        return impl.publishService(moduleName, filter, new NearbyCallback() {
            @Override
            public String onCommonCallback(String data) {
                return callback.c(data);
            }

            @Override
            public void onDataReceived(String remoteDeviceId, int dataType, byte[] data, int length, String extraInfo) {
                callback.a(remoteDeviceId, dataType, data, length, extraInfo);
            }

            @Override
            public void onConnectStateChanged(String state) {
                callback.b(state);
            }

            @Override
            public void onDeviceListChanged(List<DeviceInfo> list) {
                callback.a(list);
            }

            @Override
            public void onSendStateUpdated(String state) {
                callback.a(state);
            }
        });
    }

    /** Stops publishing the module; true when it is no longer published. */
    public boolean a(String moduleName) {
        return impl.unpublishService(moduleName);
    }
}
