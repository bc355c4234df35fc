// Stand-in for the Huawei connection (nearby) SDK (com.huawei.connection.nearby, not served): the service a module publishes.
package com.huawei.connection.nearby;

public class ServiceFilter {
    private final String serviceName;
    private final String serviceType;

    public ServiceFilter(String serviceName, String serviceType) {
        this.serviceName = serviceName;
        this.serviceType = serviceType;
    }

    public String getServiceType() {
        return serviceType;
    }
}
