// Stand-in for the Huawei connection (nearby) SDK (com.huawei.connection.nearby, not served): a device found nearby.
package com.huawei.connection.nearby;

public class DeviceInfo {
}
