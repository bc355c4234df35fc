// Stand-in for the Huawei Cast+ Kit sink SDK (com.huawei.castpluskit, not served): a touch event for the phone.
package com.huawei.castpluskit;

import android.view.MotionEvent;

public class RemoteCtrlMotionEvent extends RemoteCtrlEvent {
    private final MotionEvent motionEvent;

    public RemoteCtrlMotionEvent(MotionEvent motionEvent) {
        this.motionEvent = motionEvent;
    }

    public MotionEvent getMotionEvent() {
        return motionEvent;
    }
}
