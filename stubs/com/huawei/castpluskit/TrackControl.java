// Stand-in for the Huawei Cast+ Kit sink SDK (com.huawei.castpluskit, not served): which device (and which tracks) play or pause acts on.
package com.huawei.castpluskit;

public class TrackControl {
    private final String deviceId;
    private final int tracks;

    public TrackControl(String deviceId) {
        this(deviceId, 255);
    }

    public TrackControl(String deviceId, int tracks) {
        this.deviceId = deviceId;
        this.tracks = tracks;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public int getTracks() {
        return tracks;
    }
}
