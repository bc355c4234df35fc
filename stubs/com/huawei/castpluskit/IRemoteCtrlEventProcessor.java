// Stand-in for the Huawei Cast+ Kit sink SDK (com.huawei.castpluskit, not served): handles the input packets the phone sends back over UIBC,
// as an AIDL-style interface.
package com.huawei.castpluskit;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IRemoteCtrlEventProcessor extends IInterface {
    void process(int category, int length, byte[] packet) throws RemoteException;

    /** Local binder: the sink service runs in the app's own process, so calls are made directly. */
    abstract class Stub extends Binder implements IRemoteCtrlEventProcessor {
        private static final String DESCRIPTOR = "com.huawei.castpluskit.IRemoteCtrlEventProcessor";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IRemoteCtrlEventProcessor asInterface(IBinder binder) {
            return binder == null ? null : (IRemoteCtrlEventProcessor) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
