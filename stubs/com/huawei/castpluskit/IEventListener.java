// Stand-in for the Huawei Cast+ Kit sink SDK (com.huawei.castpluskit, not served): the app's listener for sink events, as an AIDL-style interface.
package com.huawei.castpluskit;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IEventListener extends IInterface {
    boolean onDisplayEvent(int eventId, DisplayInfo displayInfo) throws RemoteException;

    boolean onEvent(Event event) throws RemoteException;

    /** Local binder: the sink service runs in the app's own process, so calls are made directly. */
    abstract class Stub extends Binder implements IEventListener {
        private static final String DESCRIPTOR = "com.huawei.castpluskit.IEventListener";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IEventListener asInterface(IBinder binder) {
            return binder == null ? null : (IEventListener) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
