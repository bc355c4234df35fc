// Stand-in for the Huawei Cast+ Kit sink SDK (com.huawei.castpluskit, not served): the peer (phone) of a
// projection session, as the sink's connection layer describes it. Called members only.
package com.huawei.castpluskit;

public class ProjectionDevice {
    private final String deviceId;
    private final String deviceName;
    private final int deviceType;
    private final String localIpAddress;
    private final String remoteIpAddress;
    private int socketPort;
    private final byte[] sessionKey;

    public ProjectionDevice(String deviceId, String deviceName, int deviceType, String localIpAddress,
            String remoteIpAddress, int socketPort, byte[] sessionKey) {
        this.deviceId = deviceId;
        this.deviceName = deviceName;
        this.deviceType = deviceType;
        this.localIpAddress = localIpAddress;
        this.remoteIpAddress = remoteIpAddress;
        this.socketPort = socketPort;
        this.sessionKey = sessionKey;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public String getLocalIpAddress() {
        return localIpAddress;
    }

    public String getRemoteIpAddress() {
        return remoteIpAddress;
    }

    public int getSocketPort() {
        return socketPort;
    }

    public void setSocketPort(int socketPort) {
        this.socketPort = socketPort;
    }

    public byte[] getSessionKey() {
        return sessionKey;
    }

    /** A device can be connected once it has an id and both addresses. */
    public boolean isValidDevice() {
        return deviceId != null && !deviceId.isEmpty() && localIpAddress != null && remoteIpAddress != null;
    }

    @Override
    public String toString() {
        return "ProjectionDevice{" + deviceName + ", type " + deviceType + ", " + remoteIpAddress + ":" + socketPort + "}";
    }
}
