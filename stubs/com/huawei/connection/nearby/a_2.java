// Stand-in for the Huawei connection (nearby) SDK (com.huawei.connection.nearby, not served): callback of a published module:
// a(id, event, data, size, extra) data received, b(id) device gone, c(id) common query, a(id) send
// state, a(list) device list.
package com.huawei.connection.nearby;

import java.util.List;

public interface a_2 {
    void a(String deviceId, int eventId, byte[] data, int size, String extra);

    void b(String deviceId);

    String c(String deviceId);

    void a(String deviceId);

    void a(List<DeviceInfo> deviceInfoList);

    abstract class a_3 implements a_2 {
    }
}
