package com.huawei.hisight.hisight.remotectrl;

/**
 * State of the remote-control (UIBC) channel.
 */
public interface RemoteCtrlListener {
    void onConnectedSuccess();

    void onConnectedFail();

    void onDisconnected();

    void onDataError();
}
