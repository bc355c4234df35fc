// Stand-in for the Huawei Cast+ Kit sink SDK (com.huawei.castpluskit, not served): the sink service interface PlayerClient binds, as an
// AIDL-style interface (PlayerSinkService implements it).
package com.huawei.castpluskit;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;

public interface IPlayerSink extends IInterface {
    boolean addAvSyncCallback(IAvSyncCallback callback) throws RemoteException;

    boolean removeAvSyncCallback(IAvSyncCallback callback) throws RemoteException;

    boolean connectDevice(ProjectionDevice device) throws RemoteException;

    boolean disconnectDevice(String deviceId) throws RemoteException;

    boolean getIsSupportRemoteCtrl() throws RemoteException;

    boolean pause(TrackControl trackControl) throws RemoteException;

    boolean play(TrackControl trackControl) throws RemoteException;

    long[] readAvSyncData(int avType) throws RemoteException;

    boolean writeAvSyncData(int avType, long[] avSyncData) throws RemoteException;

    boolean recordLog(boolean enable) throws RemoteException;

    boolean registerCallback(IEventListener listener) throws RemoteException;

    boolean unregisterCallback(IEventListener listener) throws RemoteException;

    boolean sendKeyEvent(KeyEvent keyEvent) throws RemoteException;

    boolean sendMotionEvent(MotionEvent motionEvent) throws RemoteException;

    boolean sendRemoteCtrlEvent(RemoteCtrlEvent remoteCtrlEvent) throws RemoteException;

    boolean setAuthMode(AuthInfo authInfo) throws RemoteException;

    boolean setCapability(HiSightCapability capability) throws RemoteException;

    boolean setConnectRequestChooseResult(ConnectRequestChoice choice) throws RemoteException;

    boolean setDiscoverable(boolean enable, DeviceInfo deviceInfo) throws RemoteException;

    boolean setDisplayInfo(DisplayInfo displayInfo) throws RemoteException;

    boolean setHiSightSurface(Surface surface) throws RemoteException;

    void setRemoteCtrlEventProcessor(IRemoteCtrlEventProcessor processor) throws RemoteException;

    boolean setSinkPlayerParameters(int width, int height, int framerate, int cpucore) throws RemoteException;

    /** Local binder: the sink service runs in the app's own process, so calls are made directly. */
    abstract class Stub extends Binder implements IPlayerSink {
        private static final String DESCRIPTOR = "com.huawei.castpluskit.IPlayerSink";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IPlayerSink asInterface(IBinder binder) {
            return binder == null ? null : (IPlayerSink) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
