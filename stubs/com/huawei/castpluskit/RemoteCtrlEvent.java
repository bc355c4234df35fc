// Stand-in for the Huawei Cast+ Kit sink SDK (com.huawei.castpluskit, not served): an input event the TV sends back to the phone (UIBC).
package com.huawei.castpluskit;

public class RemoteCtrlEvent {
}
