package com.huawei.hisight.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.Process;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;

import com.huawei.castpluskit.AuthInfo;
import com.huawei.castpluskit.ConnectRequestChoice;
import com.huawei.castpluskit.DeviceInfo;
import com.huawei.castpluskit.DisplayInfo;
import com.huawei.castpluskit.HiSightCapability;
import com.huawei.castpluskit.IAvSyncCallback;
import com.huawei.castpluskit.IEventListener;
import com.huawei.castpluskit.IPlayerSink;
import com.huawei.castpluskit.IRemoteCtrlEventProcessor;
import com.huawei.castpluskit.ProjectionDevice;
import com.huawei.castpluskit.RemoteCtrlEvent;
import com.huawei.castpluskit.TrackControl;
import com.huawei.hisight.device.DeviceManager;
import com.huawei.hisight.hisight.HiSightManager;
import com.huawei.hisight.log.ActionNames;
import com.huawei.hisight.log.HiSightLog;

/**
 * The local Cast+ sink service PlayerClient binds when the kit framework is absent: it serves
 * IPlayerSink from HiSightManager. It runs in the app's process, so the session key is this
 * process's pid, as HiSightManager uses for the connections it starts itself.
 */
public class PlayerSinkService extends Service {
    private HiSightManager manager;
    private DeviceManager deviceManager;

    @Override
    public void onCreate() {
        super.onCreate();
        ActionNames.setContext(this);
        deviceManager = new DeviceManager();
        manager = new HiSightManager(getApplicationContext(), deviceManager);
    }

    @Override
    public void onDestroy() {
        manager.release();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    private final IPlayerSink.Stub binder = new IPlayerSink.Stub() {
        private final int session = Process.myPid();

        private ProjectionDevice deviceOf(String deviceId) {
            return deviceManager.getDevice(deviceId);
        }

        @Override
        public boolean addAvSyncCallback(IAvSyncCallback callback) {
            return manager.addAvSyncCallback(session, callback);
        }

        @Override
        public boolean removeAvSyncCallback(IAvSyncCallback callback) {
            return manager.removeAvSyncCallback(session, callback);
        }

        @Override
        public boolean connectDevice(ProjectionDevice device) {
            return manager.connectDevice(session, device);
        }

        @Override
        public boolean disconnectDevice(String deviceId) {
            ProjectionDevice device = deviceOf(deviceId);
            return device != null && manager.disconnect(session, device);
        }

        @Override
        public boolean getIsSupportRemoteCtrl() {
            return manager.isRemoteCtrlSupported(session);
        }

        @Override
        public boolean pause(TrackControl trackControl) {
            return manager.pause(session, deviceOf(trackControl.getDeviceId()));
        }

        @Override
        public boolean play(TrackControl trackControl) {
            return manager.play(session, deviceOf(trackControl.getDeviceId()));
        }

        @Override
        public long[] readAvSyncData(int avType) {
            return manager.readAvSyncData(session, avType);
        }

        @Override
        public boolean writeAvSyncData(int avType, long[] avSyncData) {
            return manager.writeAvSyncData(session, avType, avSyncData);
        }

        @Override
        public boolean recordLog(boolean enable) {
            HiSightLog.setRecording(enable);
            return true;
        }

        @Override
        public boolean registerCallback(IEventListener listener) {
            return manager.addEventListener(session, listener);
        }

        @Override
        public boolean unregisterCallback(IEventListener listener) {
            return manager.removeEventListener(session, listener);
        }

        @Override
        public boolean sendKeyEvent(KeyEvent keyEvent) {
            return manager.sendKeyEvent(session, keyEvent);
        }

        @Override
        public boolean sendMotionEvent(MotionEvent motionEvent) {
            return motionEvent != null && manager.sendMotionEvent(session, motionEvent);
        }

        @Override
        public boolean sendRemoteCtrlEvent(RemoteCtrlEvent remoteCtrlEvent) {
            return manager.sendRemoteCtrlEvent(session, remoteCtrlEvent);
        }

        @Override
        public boolean setAuthMode(AuthInfo authInfo) {
            return manager.authenticate(session, authInfo);
        }

        @Override
        public boolean setCapability(HiSightCapability capability) {
            return manager.setCapability(session, capability);
        }

        @Override
        public boolean setConnectRequestChooseResult(ConnectRequestChoice choice) {
            return choice != null && manager.respondToConnectRequest(choice);
        }

        @Override
        public boolean setDiscoverable(boolean enable, DeviceInfo deviceInfo) {
            return manager.setDiscoverable(session, enable, deviceInfo);
        }

        /** The sink takes its display from the surface; display info is not used. */
        @Override
        public boolean setDisplayInfo(DisplayInfo displayInfo) {
            return false;
        }

        @Override
        public boolean setHiSightSurface(Surface surface) {
            return manager.setSurface(session, surface);
        }

        @Override
        public void setRemoteCtrlEventProcessor(IRemoteCtrlEventProcessor processor) {
            manager.setRemoteCtrlProcessor(session, processor);
        }

        /** The player window: its size, at the top left corner. */
        @Override
        public boolean setSinkPlayerParameters(int width, int height, int framerate, int cpucore) {
            return manager.setSinkPlayerParams(session, width, height, 0, 0);
        }
    };
}
