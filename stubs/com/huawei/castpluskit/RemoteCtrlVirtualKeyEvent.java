// Stand-in for the Huawei Cast+ Kit sink SDK (com.huawei.castpluskit, not served): a press on a virtual key at a point of the picture.
package com.huawei.castpluskit;

public class RemoteCtrlVirtualKeyEvent extends RemoteCtrlEvent {
    private final int action;
    private final float x;
    private final float y;

    public RemoteCtrlVirtualKeyEvent(int action, float x, float y) {
        this.action = action;
        this.x = x;
        this.y = y;
    }

    public int getAction() {
        return action;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }
}
