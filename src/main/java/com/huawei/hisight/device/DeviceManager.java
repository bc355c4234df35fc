package com.huawei.hisight.device;

import com.huawei.castpluskit.ProjectionDevice;

import java.util.concurrent.ConcurrentHashMap;

/**
 * The devices with a session in progress, by device id. A device is reported back (dropped) when
 * its session ends or its connect request is turned away.
 */
public class DeviceManager {
    private final ConcurrentHashMap<String, ProjectionDevice> devices = new ConcurrentHashMap<>();

    public void addDevice(ProjectionDevice device) {
        devices.put(device.getDeviceId(), device);
    }

    public void reportDevice(ProjectionDevice device) {
        if (device != null) {
            devices.remove(device.getDeviceId());
        }
    }

    public ProjectionDevice getDevice(String deviceId) {
        return deviceId == null ? null : devices.get(deviceId);
    }
}
