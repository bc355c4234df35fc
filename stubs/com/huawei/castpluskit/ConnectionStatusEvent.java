// Stand-in for the Huawei Cast+ Kit sink SDK (com.huawei.castpluskit, not served): connection state of a projection device.
package com.huawei.castpluskit;

public class ConnectionStatusEvent extends Event {
    private final ProjectionDevice projectionDevice;

    public ConnectionStatusEvent(int eventId, ProjectionDevice projectionDevice) {
        super(eventId);
        this.projectionDevice = projectionDevice;
    }

    public ProjectionDevice getProjectionDevice() {
        return projectionDevice;
    }
}
