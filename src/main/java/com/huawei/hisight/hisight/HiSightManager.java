/*
 * Coordinates projection sessions keyed by an int session id, routing client calls to per-session
 * HiSightSession objects and sending session events back out through a shared CallbackManager.
 * setCapability validates and stores a HiSightCapability per session, and connectDevice creates
 * the session on first use and applies the stored capability before connecting, so a capability
 * must be set before connecting to take effect. Most per-session calls look the session up and
 * return false when none exists. ManagerListener receives connection events from the
 * DiscoveryReporter singleton and turns them into connects or display events keyed by
 * Process.myPid(), while onStateChanged releases the session when it reports code 4004.
 */
package com.huawei.hisight.hisight;

import android.content.Context;
import android.os.HandlerThread;
import android.os.Process;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;

import com.huawei.castpluskit.AuthInfo;
import com.huawei.castpluskit.ConnectRequestChoice;
import com.huawei.castpluskit.ConnectionStatusEvent;
import com.huawei.castpluskit.DeviceInfo;
import com.huawei.castpluskit.DisplayInfo;
import com.huawei.castpluskit.HiSightCapability;
import com.huawei.castpluskit.IAvSyncCallback;
import com.huawei.castpluskit.IEventListener;
import com.huawei.castpluskit.IRemoteCtrlEventProcessor;
import com.huawei.castpluskit.ProjectionDevice;
import com.huawei.castpluskit.RemoteCtrlEvent;
import com.huawei.castpluskit.RemoteCtrlKeyEvent;
import com.huawei.castpluskit.RemoteCtrlMotionEvent;
import com.huawei.castpluskit.RemoteCtrlWheelEvent;
import com.huawei.hisight.device.DeviceManager;
import com.huawei.hisight.discovery.DiscoveryManager;
import com.huawei.hisight.hisight.connection.ConnectionEventListener;
import com.huawei.hisight.hisight.connection.DiscoveryReporter;
import com.huawei.hisight.log.HiSightLog;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import unnamed.LogFormat;

public class HiSightManager {
    private static final String TAG = "HiSight-HiSightManager";
    private DiscoveryManager nearbyManager;
    private DiscoveryReporter connectionManager;
    private CallbackManager callbackManager;
    private Context context;
    private DeviceManager deviceManager;
    /**
     * Sequence number handed to each new HiSightSession and used in its thread name; starts at
     * 10000 and wraps to 0, see getOrCreateSession.
     */
    private int sessionCounter = 10000;
    /**
     * Validated capabilities per session id, kept apart from sessions so they can be set before
     * the session exists.
     */
    private ConcurrentHashMap<Integer, HiSightCapability> capabilities =
            new ConcurrentHashMap<>(1);
    /**
     * Live sessions by id; filled only by getOrCreateSession and emptied by releaseSession and
     * release.
     */
    private ConcurrentHashMap<Integer, HiSightSession> sessions = new ConcurrentHashMap<>(1);

    /**
     * The reporter singleton is initialized here with a new ManagerListener each time a manager is
     * built.
     */
    public HiSightManager(Context cxt, DeviceManager deviceManager) {
        context = cxt;
        this.deviceManager = deviceManager;
        callbackManager = new CallbackManager();
        connectionManager = DiscoveryReporter.getInstance();
        // ManagerListener gets connection events from the reporter from here on, so they can
        // arrive before any session exists; connectDevice then creates one.
        connectionManager.init(context, new ManagerListener());
    }

    /**
     * A videoBitrate of 0 means unset and skips the absolute 500_000..20_000_000 check, but when a
     * min/max range is given the bitrate must lie within it, so 0 then fails: min 1_000_000, max
     * 8_000_000 and bitrate 0 gives 0 < 1_000_000 and returns false.
     */
    private boolean checkBitrate(HiSightCapability capability) {
        int videoBitrate = capability.getVideoBitrate();
        if (videoBitrate != 0 && (videoBitrate < 500_000 || videoBitrate > 20_000_000)) {
            HiSightLog.e(TAG, "check capability bitrate error " + videoBitrate);
            return false;
        }
        int maxBr = capability.getMaxVideoBitrate();
        int minBr = capability.getMinVideoBitrate();
        // The range applies as soon as either bound is non-zero; with min set and max 0, any
        // positive bitrate exceeds max and fails.
        if (minBr == 0 && maxBr == 0) {
            HiSightLog.d(TAG, "check capability vbr range not setting, using default value");
        } else {
            if (videoBitrate < minBr || videoBitrate > maxBr) {
                HiSightLog.e(TAG, LogFormat.buildMessage(videoBitrate, minBr,
                        "check capability bitrate error ", " min bitrate", " max bitrate")
                        .append(maxBr).toString());
                return false;
            }
            HiSightLog.d(TAG, "check capability bitrate ok " + videoBitrate);
        }
        return true;
    }

    /**
     * Rejects negative width or height, a codec type other than 0, 1 or 2, and out-of-range fps
     * (30..60), GOP (30..600) or DPI (120..640); zero for fps, GOP and DPI, and -1 for GOP, pass
     * as unset. Bitrate checks run last.
     */
    private boolean checkCapability(HiSightCapability capability) {
        if (capability.getVideoWidth() < 0 || capability.getVideoHeight() < 0) {
            HiSightLog.d(TAG, "check capability video width, height error");
            return false;
        }

        if (capability.getVideoCodecType() != 0
                && capability.getVideoCodecType() != 1
                && capability.getVideoCodecType() != 2) {
            HiSightLog.d(TAG, "check capability video codecs error");
            return false;
        }

        if (capability.getVideoFps() != 0
                && (capability.getVideoFps() < 30 || capability.getVideoFps() > 60)) {
            HiSightLog.d(TAG, "check capability video fps error");
            return false;
        }

        if (capability.getVideoGop() != 0
                && capability.getVideoGop() != -1
                && (capability.getVideoGop() < 30 || capability.getVideoGop() > 600)) {
            HiSightLog.d(TAG, "check capability video gop error");
            return false;
        }

        if (capability.getDisplayDpi() != 0
                && (capability.getDisplayDpi() < 120 || capability.getDisplayDpi() > 640)) {
            HiSightLog.d(TAG, "check capability video dpi error");
            return false;
        }
        if (!checkBitrate(capability)) {
            HiSightLog.d(TAG, "check capability video bitrate error");
            return false;
        }
        return true;
    }

    public boolean pause(int session, ProjectionDevice device) {
        HiSightLog.d(TAG, "pause " + device);
        HiSightSession hiSightSession = sessions.get(session);
        if (hiSightSession != null) {
            return hiSightSession.pause(device);
        }
        HiSightLog.d(TAG, "pause, no this session.");
        return false;
    }

    /**
     * Always returns true, even when no session matches. The session is released after
     * disconnecting unless the device is non-null with device type 7, in which case it stays in
     * the map.
     */
    public boolean disconnect(int session, ProjectionDevice device) {
        HiSightLog.d(TAG, "disconnect " + device);
        HiSightSession hiSightSession = sessions.get(session);
        if (hiSightSession != null) {
            hiSightSession.disconnect(device);
            if (device == null || device.getDeviceType() != 7) {
                releaseSession(session);
            }
        } else {
            HiSightLog.d(TAG, "disconnect failed for no this session.");
        }
        return true;
    }

    /**
     * Destroys the session and drops it from the map; a missing id is a no-op, so a second call
     * does nothing.
     */
    private void releaseSession(int session) {
        HiSightSession hiSightSession = sessions.get(session);
        if (hiSightSession != null) {
            hiSightSession.destroy();
            sessions.remove(session);
        }
    }

    public CallbackManager getCallbackManager() {
        return callbackManager;
    }

    /**
     * release resources.
     */
    public void release() {
        // Every session is destroyed before the map is cleared; stored capabilities and registered
        // listeners are left in place.
        for (Map.Entry<Integer, HiSightSession> entry : sessions.entrySet()) {
            HiSightSession hiSightSession = entry.getValue();
            hiSightSession.destroy();
        }
        if (nearbyManager != null) {
            nearbyManager.release();
        }
        sessions.clear();
    }

    /**
     * Forwards straight to the callback thread without touching the session.
     */
    public void notifyDisplayInfo(int session, int eventCode, DisplayInfo info) {
        HiSightLog.d(TAG, "onDisplayInfoEventUpdate: " + eventCode);
        callbackManager.sendDisplayEvent(session, eventCode, info);
    }

    public void onStateChanged(int session, int eventCode, ProjectionDevice device) {
        HiSightLog.d(TAG, "state changed: " + device);
        // On code 4004 the session is released before listeners hear about it, and a device of
        // type 7 is also removed from the reporter; the event is sent in every case.
        if (eventCode == 4004) {
            releaseSession(session);
            if (device != null && device.getDeviceType() == 7) {
                DiscoveryReporter reporter = connectionManager;
                if (reporter != null) {
                    reporter.removeDevice(device.getDeviceId());
                }
            }
        }
        callbackManager.sendEvent(session, new ConnectionStatusEvent(eventCode, device));
    }

    /**
     * Packs device, message text and the last int into a DisplayInfo as pin code and network
     * quality respectively; ManagerListener always passes 0 for the latter.
     */
    public void onEventUpdate(int session, int eventCode, ProjectionDevice device, String msg,
            int padding) {
        HiSightLog.d(TAG, "onEventUpdate: " + device);
        DisplayInfo displayInfo = new DisplayInfo();
        displayInfo.setProjectionDevice(device);
        displayInfo.setPinCode(msg);
        displayInfo.setNetworkQuality(padding);
        callbackManager.sendDisplayEvent(session, eventCode, displayInfo);
    }

    public void setRemoteCtrlProcessor(int session, IRemoteCtrlEventProcessor processor) {
        HiSightSession hiSightSession = sessions.get(session);
        if (hiSightSession != null) {
            hiSightSession.setRemoteCtrlProcessor(processor);
        } else {
            HiSightLog.d(TAG, "setRemoteCtrlEventProcessor failed for no this session.");
        }
    }

    /**
     * Reads the stored capability rather than the session, so it answers false for any id with no
     * capability set, even if the session exists.
     */
    public boolean isRemoteCtrlSupported(int session) {
        HiSightCapability capability = capabilities.get(session);
        if (capability != null) {
            return capability.getIsSupportRemoteCtrl();
        }
        return false;
    }

    /**
     * Passes the rectangle to the session as its remote-control window.
     */
    public boolean setSinkPlayerParams(int session, int x, int y, int width, int height) {
        HiSightSession hiSightSession = sessions.get(session);
        if (hiSightSession != null) {
            return hiSightSession.setRcWindow(x, y, width, height);
        }
        HiSightLog.d(TAG, "set sink player parameters failed for no this session.");
        return false;
    }

    public boolean inputJsonData(int session, int action, String json) {
        HiSightSession hiSightSession = sessions.get(session);
        if (hiSightSession != null) {
            return hiSightSession.inputJsonData(action, json);
        }
        HiSightLog.w(TAG, "inputJsonDataForCast failed for no this session.");
        return false;
    }

    public boolean writeAvSyncData(int session, int dataType, long[] data) {
        HiSightSession hiSightSession = sessions.get(session);
        if (hiSightSession != null) {
            return hiSightSession.pushMediaData(dataType, data);
        }
        HiSightLog.d(TAG, "writeAvSyncData failed for no this session.");
        return false;
    }

    public boolean sendKeyEvent(int session, KeyEvent event) {
        HiSightSession hiSightSession = sessions.get(session);
        if (hiSightSession != null) {
            RemoteCtrlKeyEvent ctrlEvent = new RemoteCtrlKeyEvent(event);
            return hiSightSession.sendRemoteCtrlKeyEvent(ctrlEvent);
        }
        HiSightLog.d(TAG, "sendKeyEvent failed for no this session.");
        return false;
    }

    /**
     * ACTION_SCROLL events become wheel events; every other action is sent as a plain motion
     * event.
     */
    public boolean sendMotionEvent(int session, MotionEvent event) {
        HiSightSession hiSightSession = sessions.get(session);
        if (hiSightSession != null) {
            if (event.getAction() == MotionEvent.ACTION_SCROLL) {
                RemoteCtrlWheelEvent ctrlEvent = new RemoteCtrlWheelEvent(event);
                return hiSightSession.sendRemoteCtrlEvent(ctrlEvent);
            } else {
                RemoteCtrlMotionEvent ctrlEvent = new RemoteCtrlMotionEvent(event);
                return hiSightSession.sendRemoteCtrlEvent(ctrlEvent);
            }

        }
        HiSightLog.d(TAG, "send motion event failed for no this session.");
        return false;
    }

    public boolean setSurface(int session, Surface surface) {
        HiSightLog.d(TAG, "setSurface  " + surface);
        HiSightSession hiSightSession = sessions.get(session);
        if (hiSightSession != null) {
            return hiSightSession.setSurface(surface);
        }
        HiSightLog.d(TAG, "set surface failed for no this session.");
        return false;
    }

    /**
     * Authentication goes to the shared DiscoveryReporter; the session id plays no part.
     */
    public boolean authenticate(int session, AuthInfo info) {
        return connectionManager.authenticate(info);
    }

    /**
     * Only stores the capability; an existing session does not receive it until the next
     * connectDevice for that id applies it.
     */
    public boolean setCapability(int session, HiSightCapability capability) {
        if (capability == null) {
            HiSightLog.e(TAG, "hiSight capability is null");
            return false;
        }
        if (!checkCapability(capability)) {
            HiSightLog.e(TAG, "hiSight checkCapability fail");
            return false;
        }
        capabilities.put(session, capability);
        return true;
    }

    /**
     * A null callback also returns false.
     */
    public boolean addAvSyncCallback(int session, IAvSyncCallback callback) {
        HiSightSession hiSightSession = sessions.get(session);
        if (hiSightSession != null && callback != null) {
            return hiSightSession.addAvSyncCallback(callback);
        }
        HiSightLog.d(TAG, "addAcSyncCallback failed for no this session.");
        return false;
    }

    /**
     * Listeners are not tied to a session: each registered listener receives the events of every
     * session.
     */
    public boolean addEventListener(int session, IEventListener listener) {
        if (listener == null) {
            return false;
        }
        callbackManager.registerListener(listener);
        return true;
    }

    /**
     * Creates the session if needed; when a capability is stored for this id and the session
     * rejects it, returns false without connecting, and the session created here remains in the
     * map.
     */
    public boolean connectDevice(int session, ProjectionDevice device) {
        if (device == null || !device.isValidDevice()) {
            HiSightLog.d(TAG, "connectDevice return directly for invalid device.");
            return false;
        }

        HiSightSession hiSightSession = getOrCreateSession(session);
        if (capabilities.containsKey(session)
                && !hiSightSession.setCapability(capabilities.get(session))) {
            HiSightLog.d(TAG, "connectDevice setCapability fail.");
            return false;
        }
        return hiSightSession.connectDevice(device);
    }

    public boolean sendRemoteCtrlEvent(int session, RemoteCtrlEvent e) {
        HiSightSession hiSightSession = sessions.get(session);
        if (hiSightSession != null) {
            return hiSightSession.sendRemoteCtrlEvent(e);
        }
        HiSightLog.d(TAG, "sendKeyEvent failed for no this session.");
        return false;
    }

    /**
     * The DiscoveryManager is created and initialized on the first call, whether enabling or
     * disabling, and is released only by release. Enabling needs a DeviceInfo with a device name.
     */
    public boolean setDiscoverable(int session, boolean enable, DeviceInfo info) {
        if (nearbyManager == null) {
            nearbyManager = new DiscoveryManager(context);
            nearbyManager.initialize();
        }
        if (enable) {
            if (info == null || info.getDeviceName() == null) {
                HiSightLog.e(TAG,
                        "set discoverable error for info is invalid!");
                return false;
            }
            nearbyManager.setDeviceInfo(info);
            if (!nearbyManager.startAdvertise()) {
                HiSightLog.e(TAG, "start discovery failed!");
                return false;
            }
        } else {
            if (nearbyManager != null) {
                nearbyManager.stopAdvertise();
            }
        }
        return true;
    }

    /**
     * Forwards only the int choice to the reporter; no session is involved.
     */
    public boolean respondToConnectRequest(ConnectRequestChoice choice) {
        HiSightLog.d(TAG, "choice: " + choice);
        return connectionManager.respond(choice.getChoice());
    }

    /**
     * Static accessor through which ManagerListener reaches the reporter.
     */
    public static DiscoveryReporter getConnectionManager(HiSightManager manager) {
        return manager.connectionManager;
    }

    /**
     * Returns null, not an empty array, when the session does not exist.
     */
    public long[] readAvSyncData(int session, int dataType) {
        HiSightSession hiSightSession = sessions.get(session);
        if (hiSightSession != null) {
            return hiSightSession.getMediaData(dataType);
        }
        HiSightLog.d(TAG, "readAvSyncData failed for no this session.");
        return null;
    }

    /**
     * Each new session gets its own HandlerThread named after sessionCounter, and the counter is
     * post-incremented into the session. It wraps once it reaches 65535: a session created with
     * 65534 leaves the counter at 65535, which is reset to 0, so 65535 itself is never used.
     */
    private HiSightSession getOrCreateSession(int session) {
        HiSightSession hiSightSession = sessions.get(session);
        if (hiSightSession == null) {
            HandlerThread thread = new HandlerThread("HiSightSm-" + sessionCounter);
            thread.start();
            hiSightSession = new HiSightSession(context, thread.getLooper(), session,
                    sessionCounter++, this);
            if (sessionCounter >= 64 * 1024 - 1) {
                sessionCounter = 0;
            }
            sessions.put(session, hiSightSession);
        }
        return hiSightSession;
    }

    public boolean removeAvSyncCallback(int session, IAvSyncCallback callback) {
        HiSightSession hiSightSession = sessions.get(session);
        if (hiSightSession != null && callback != null) {
            return hiSightSession.removeAvSyncCallback(callback);
        }
        HiSightLog.d(TAG, "removeAvSyncCallback failed for no this session.");
        return false;
    }

    /**
     * Always returns true; a null listener is ignored.
     */
    public boolean removeEventListener(int session, IEventListener listener) {
        if (listener != null) {
            callbackManager.unregisterListener(listener);
        }
        return true;
    }

    public boolean play(int session, ProjectionDevice device) {
        HiSightLog.d(TAG, "play " + device);
        HiSightSession hiSightSession = sessions.get(session);
        if (hiSightSession != null) {
            return hiSightSession.play(device);
        }
        HiSightLog.d(TAG, "play, no this session.");
        return false;
    }

    public DeviceManager getDeviceManager() {
        return deviceManager;
    }

    public class ManagerListener implements ConnectionEventListener {

        private ManagerListener() {
        }

        /**
         * Uses the calling process's pid as the session id, so all these events share one session.
         * Event 0 connects the device and removes it from the reporter if the connect fails;
         * events 9, 13, 6 and 7 are forwarded as display events 4011, 4015, 4014 and 4010 with 0
         * as network quality; other events are ignored.
         */
        @Override
        public void onEvent(int event, ProjectionDevice device, String msg) {
            switch (event) {
                case 0:
                    if (!connectDevice(Process.myPid(), device)) {
                        getConnectionManager(HiSightManager.this)
                                .removeDevice(device.getDeviceId());
                    }
                    break;
                case 9:
                    onEventUpdate(Process.myPid(), 4011, device, msg, 0);
                    break;
                case 13:
                    onEventUpdate(Process.myPid(), 4015, device, msg, 0);
                    break;
                case 6:
                    onEventUpdate(Process.myPid(), 4014, device, msg, 0);
                    break;
                case 7:
                    onEventUpdate(Process.myPid(), 4010, device, msg, 0);
                    break;
                default:
                    break;
            }
        }
    }
}
