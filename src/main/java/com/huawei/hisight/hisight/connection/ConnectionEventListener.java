package com.huawei.hisight.hisight.connection;

import com.huawei.castpluskit.ProjectionDevice;

/**
 * Connection-layer events: 0 connect the device, 7 show the PIN (msg), 6 confirm without PIN,
 * 9 hide the PIN, 13 authentication failed.
 */
public interface ConnectionEventListener {
    void onEvent(int event, ProjectionDevice device, String msg);
}
