// Stand-in for the Huawei Cast+ Kit sink SDK (com.huawei.castpluskit, not served): how the sink advertises itself for discovery.
package com.huawei.castpluskit;

import java.util.Objects;

public class DeviceInfo {
    private final String deviceName;
    private final int deviceType;
    private final int capability;
    private final String deviceId;
    private final String authData;
    private final int triggerType;

    public DeviceInfo(String deviceName, int deviceType, int capability, String deviceId, String authData,
            int triggerType) {
        this.deviceName = deviceName;
        this.deviceType = deviceType;
        this.capability = capability;
        this.deviceId = deviceId;
        this.authData = authData;
        this.triggerType = triggerType;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public int getCapability() {
        return capability;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getAuthData() {
        return authData;
    }

    public int getTriggerType() {
        return triggerType;
    }

    /** No product id is set by the app. */
    public String getProductId() {
        return "";
    }

    /** Every network port is offered alike. */
    public int getNetworkPortPriority() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof DeviceInfo)) {
            return false;
        }
        DeviceInfo other = (DeviceInfo) o;
        return deviceType == other.deviceType && capability == other.capability && triggerType == other.triggerType
                && Objects.equals(deviceName, other.deviceName) && Objects.equals(deviceId, other.deviceId)
                && Objects.equals(authData, other.authData);
    }

    @Override
    public int hashCode() {
        return Objects.hash(deviceName, deviceType, capability, deviceId, authData, triggerType);
    }
}
