// Stand-in for the Huawei connection (nearby) SDK (com.huawei.connection.nearby, not served): a service to subscribe to.
package com.huawei.connection.nearby;

public class ServiceInfo {
}
