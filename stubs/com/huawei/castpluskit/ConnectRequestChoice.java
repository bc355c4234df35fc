// Stand-in for the Huawei Cast+ Kit sink SDK (com.huawei.castpluskit, not served): the user's answer to a connect request (2 accepts).
package com.huawei.castpluskit;

public class ConnectRequestChoice {
    private final int choice;
    private final ProjectionDevice projectionDevice;

    public ConnectRequestChoice(int choice, ProjectionDevice projectionDevice) {
        this.choice = choice;
        this.projectionDevice = projectionDevice;
    }

    public int getChoice() {
        return choice;
    }

    public ProjectionDevice getProjectionDevice() {
        return projectionDevice;
    }

    @Override
    public String toString() {
        return "ConnectRequestChoice{" + choice + ", " + projectionDevice + "}";
    }
}
