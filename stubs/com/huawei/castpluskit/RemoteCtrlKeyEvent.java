// Stand-in for the Huawei Cast+ Kit sink SDK (com.huawei.castpluskit, not served): a key event for the phone.
package com.huawei.castpluskit;

import android.view.KeyEvent;

public class RemoteCtrlKeyEvent extends RemoteCtrlEvent {
    private final KeyEvent keyEvent;

    public RemoteCtrlKeyEvent(KeyEvent keyEvent) {
        this.keyEvent = keyEvent;
    }

    public KeyEvent getKeyEvent() {
        return keyEvent;
    }
}
