// Stand-in for the Huawei connection (nearby) SDK (com.huawei.connection.nearby, not served): scan mode and protocol of a
// published service (e.g. 2, "CoAP").
package com.huawei.connection.nearby;

public class ScanOption {
    private final int mode;
    private final String protocol;

    public ScanOption(int mode, String protocol) {
        this.mode = mode;
        this.protocol = protocol;
    }
}
