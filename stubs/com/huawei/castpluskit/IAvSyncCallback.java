// Stand-in for the Huawei Cast+ Kit sink SDK (com.huawei.castpluskit, not served): receives the timestamps the video decoder publishes for
// audio/video sync, as an AIDL-style interface.
package com.huawei.castpluskit;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IAvSyncCallback extends IInterface {
    void onAvSyncData(int dataType, long[] data) throws RemoteException;

    /** Local binder: the sink service runs in the app's own process, so calls are made directly. */
    abstract class Stub extends Binder implements IAvSyncCallback {
        private static final String DESCRIPTOR = "com.huawei.castpluskit.IAvSyncCallback";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IAvSyncCallback asInterface(IBinder binder) {
            return binder == null ? null : (IAvSyncCallback) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
