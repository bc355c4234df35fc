// Stand-in for the Huawei connection (nearby) SDK (com.huawei.connection.nearby, not served): data a module sends to a device.
package com.huawei.connection.nearby;

public class SendDataPara {
    public String moduleName;
}
