// Stand-in for the Huawei Cast+ Kit sink SDK (com.huawei.castpluskit, not served): a mouse wheel turn (from a scroll MotionEvent) for the phone.
package com.huawei.castpluskit;

import android.view.MotionEvent;

public class RemoteCtrlWheelEvent extends RemoteCtrlEvent {
    private final int wheelType;
    private final int wheelDirection;
    private final int wheelDistance;
    private final float coordinateX;
    private final float coordinateY;

    /** Vertical scroll is type 0, horizontal type 1; direction 1 is down/left; distance in notches. */
    public RemoteCtrlWheelEvent(MotionEvent event) {
        float v = event.getAxisValue(MotionEvent.AXIS_VSCROLL);
        float h = event.getAxisValue(MotionEvent.AXIS_HSCROLL);
        boolean vertical = Math.abs(v) >= Math.abs(h);
        float value = vertical ? v : h;
        wheelType = vertical ? 0 : 1;
        wheelDirection = value < 0 ? 1 : 0;
        wheelDistance = Math.max(1, Math.round(Math.abs(value)));
        coordinateX = event.getX();
        coordinateY = event.getY();
    }

    public int getWheelType() {
        return wheelType;
    }

    public int getWheelDirection() {
        return wheelDirection;
    }

    public int getWheelDistance() {
        return wheelDistance;
    }

    public float getCoordinateX() {
        return coordinateX;
    }

    public float getCoordinateY() {
        return coordinateY;
    }
}
