// Stand-in for the Huawei Cast+ Kit sink SDK (com.huawei.castpluskit, not served): text typed on the TV for the phone's input method (type 0: text).
package com.huawei.castpluskit;

public class RemoteCtrlInputMethodEvent extends RemoteCtrlEvent {
    private final int inputType;
    private final byte[] inputContent;

    public RemoteCtrlInputMethodEvent(int inputType, byte[] inputContent) {
        this.inputType = inputType;
        this.inputContent = inputContent;
    }

    public int getInputType() {
        return inputType;
    }

    public byte[] getInputContent() {
        return inputContent;
    }
}
