/*
 * Runs one screen-projection sink session as a hierarchical, message-driven state machine. Public
 * calls and callbacks from the media, remote-control, RTSP and RTCP managers become messages, and
 * the current state object decides what each one does. A connect builds a SinkCapability and
 * starts the RTSP pipeline. Negotiation then posts MSG_SETUP, which starts media, optional RTCP
 * sync and optional remote control, and the session moves to paused once the required modules
 * report success. Play and pause then switch between the paused and playing states. Shared fields
 * such as device, negotiatedParams, playing and mediaReady are set and cleared in the states'
 * enter and exit hooks.
 */
package com.huawei.hisight.hisight;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Surface;

import com.huawei.castpluskit.DisplayInfo;
import com.huawei.castpluskit.Event;
import com.huawei.castpluskit.HiSightCapability;
import com.huawei.castpluskit.IAvSyncCallback;
import com.huawei.castpluskit.IRemoteCtrlEventProcessor;
import com.huawei.castpluskit.ProjectionDevice;
import com.huawei.castpluskit.RemoteCtrlEvent;
import com.huawei.castpluskit.RemoteCtrlKeyEvent;
import com.huawei.hisight.device.DeviceManager;
import com.huawei.hisight.hisight.media.MediaFormats;
import com.huawei.hisight.hisight.media.MediaListener;
import com.huawei.hisight.hisight.media.MediaManager;
import com.huawei.hisight.hisight.media.receiver.FtSocket;
import com.huawei.hisight.hisight.remotectrl.RemoteCtrlListener;
import com.huawei.hisight.hisight.remotectrl.RemoteCtrlManager;
import com.huawei.hisight.hisight.transport.RtcpListener;
import com.huawei.hisight.hisight.rtsp.RtspListener;
import com.huawei.hisight.hisight.rtcp.RtcpController;
import com.huawei.hisight.hisight.rtcp.RtspController;
import com.huawei.hisight.hisight.rtsp.net.SinkCapability;
import com.huawei.hisight.log.AbstractHandler;
import com.huawei.hisight.log.HiSightLog;
import com.huawei.hisight.log.StateMachine;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class HiSightSession extends StateMachine {
    /**
     * Message codes posted to this machine's own looper. Each value differs from the others, so
     * messageName and the state switches can tell them apart.
     */
    private static final int MSG_CONNECT = 1;
    private static final int MSG_DISCOVERY_START = 19;
    private static final int MSG_DISCOVERY_STOP = 20;
    private static final int MSG_DETECTION_START = 22;
    private static final int MSG_HUAWEITV_ENTER_PIC_IN_PIC = 28;
    private static final int MSG_HUAWEITV_EXIT_PIC_IN_PIC = 29;
    private static final int MSG_NOTIFY_OFFSET = 16;
    private static final int MSG_PAUSE = 8;
    private static final int MSG_PAUSE_REQ = 12;
    private static final int MSG_PAUSE_RSP = 13;
    private static final int MSG_PLAY = 7;
    private static final int MSG_PLAY_REQ = 10;
    private static final int MSG_PLAY_RSP = 11;
    private static final int MSG_SET_RC_PARA = 9;
    private static final int MSG_SET_SURFACE = 6;
    private static final int MSG_SETUP = 2;
    private static final int MSG_SETUP_DONE = 5;
    private static final int MSG_SETUP_FAILED = 4;
    private static final int MSG_SETUP_SUCCESS = 3;
    private static final int MSG_STOP_VTP_DELAY = 18;
    private static final int MSG_DISCONNECT = 14;
    private static final int MSG_SETUP_TIMEOUT = 15;
    private static final int MSG_RELEASE = 21;
    /**
     * Codes passed to sendState and kept in the state field so each change is reported once. They
     * are separate from both the message codes and the state objects below.
     */
    private static final int STATE_DISCONNECTED = 100;
    private static final int STATE_CONNECTING = 101;
    private static final int STATE_CONNECTED = 102;
    private static final int STATE_PLAYING = 103;
    private static final int STATE_PAUSED = 104;
    private static final int STATE_DISCONNECTING = 105;
    /**
     * Module ids travel in msg.arg1 of MSG_SETUP_SUCCESS and MSG_SETUP_FAILED, and as the module
     * argument of RTSP event notices, so handlers know which module reported.
     */
    private static final int MODULE_RTSP = 1000;
    private static final int MODULE_MEDIA = 1001;
    private static final int MODULE_REMOTE_CTRL = 1002;
    private static final int MODULE_CAST = 1003;
    private static final String TAG = "HiSight-HiSightSession";
    private Context context;
    private HiSightManager callback;
    private DeviceManager deviceManager;
    private ProjectionDevice device;
    private MediaManager mediaManager;
    private RemoteCtrlManager remoteCtrlManager;
    private RtspController pipelineManager;
    private RtcpController syncManager;
    /**
     * Application-supplied preferences. They can be set only while disconnected and are read by
     * buildParam on connect and again by onNegotiate, which writes the codec settings over the
     * negotiated result.
     */
    private HiSightCapability capability;
    /**
     * Negotiated result stored by MSG_SETUP only after media starts. PausedState reads it to
     * decide on VTP, and DisconnectedState.enter clears it.
     */
    private SinkCapability negotiatedParams;
    /**
     * Media formats taken from the negotiated SinkCapability in MSG_SETUP and handed to
     * remoteCtrlManager.start.
     */
    private MediaFormats eventListener;
    /**
     * Feature ids added to every SinkCapability built on connect; containsFeature later checks the
     * negotiated copy.
     */
    private Set<Integer> featureSet = new HashSet<>();
    private DefaultState defaultState = new DefaultState();
    private DisconnectedState disconnectedState = new DisconnectedState();
    private ConnectingState connectingState = new ConnectingState();
    private ConnectedState connectedState = new ConnectedState();
    private PausedState pausedState = new PausedState();
    private PlayingState playingState = new PlayingState();
    private DisconnectingState disconnectingState = new DisconnectingState();
    private final int sessionId;
    private final int sessionFlags;
    /**
     * Last state code reported through sendState, used to suppress repeats. It starts at
     * STATE_DISCONNECTED, so a first disconnected report is swallowed.
     */
    private int state;
    /**
     * True only between a successful PlayingState.enter and PlayingState.exit; it gates
     * sendRemoteCtrlEvent.
     */
    private boolean playing;
    /**
     * Set in ConnectedState.enter and cleared in its exit; it gates key events and sync timestamp
     * access.
     */
    private boolean mediaReady;
    /**
     * When false, MSG_SETUP skips starting syncManager even if a ts port was offered, and media
     * starts with a null handler.
     */
    private boolean avSyncEnabled = true;

    /**
     * Builds the managers with inner listener classes so their callbacks reach this machine, then
     * registers the states. The second argument of addState is the parent: paused and playing sit
     * under connectedState, and the rest sit under defaultState. The machine starts in
     * disconnectedState.
     */
    public HiSightSession(Context context, Looper looper, int sessionId, int sessionFlags, HiSightManager callback) {
        super(looper, "HiSight-" + sessionId);
        this.state = STATE_DISCONNECTED;
        this.context = context;
        this.sessionId = sessionId;
        this.sessionFlags = sessionFlags;
        this.callback = callback;
        deviceManager = callback.getDeviceManager();
        this.mediaManager = new MediaManager(context, sessionId, new SessionMediaListener(),
                callback.getCallbackManager());
        this.remoteCtrlManager = new RemoteCtrlManager(new RemoteControlListener());
        this.pipelineManager = new RtspController(new ModuleEventListener());
        this.syncManager = new RtcpController(new LatencyListener());
        // Default features must be in featureSet before the first connect, because buildParam
        // copies them at that point.
        addDefaultFeatures();
        addState(defaultState);
        addState(disconnectedState, defaultState);
        addState(connectingState, defaultState);
        addState(connectedState, defaultState);
        addState(pausedState, connectedState);
        addState(playingState, connectedState);
        addState(disconnectingState, defaultState);
        setInitialState(disconnectedState);
    }

    @Override
    public String messageName(int what) {
        switch (what) {
            case MSG_CONNECT:
                return "MSG_CONNECT";
            case MSG_SETUP:
                return "MSG_SETUP";
            case MSG_SETUP_SUCCESS:
                return "MSG_SETUP_SUCCESS";
            case MSG_SETUP_FAILED:
                return "MSG_SETUP_FAILED";
            case MSG_SET_SURFACE:
                return "MSG_SET_SURFACE";
            case MSG_PLAY:
                return "MSG_PLAY";
            case MSG_PAUSE:
                return "MSG_PAUSE";
            case MSG_SET_RC_PARA:
                return "MSG_SET_RC_PARA";
            case MSG_DISCOVERY_START:
                return "MSG_DISCOVERY_START";
            case MSG_DISCOVERY_STOP:
                return "MSG_DISCOVERY_STOP";
            case MSG_PLAY_REQ:
                return "MSG_PLAY_REQ";
            case MSG_PLAY_RSP:
                return "MSG_PLAY_RSP";
            case MSG_PAUSE_REQ:
                return "MSG_PAUSE_REQ";
            case MSG_PAUSE_RSP:
                return "MSG_PAUSE_RSP";
            case MSG_DETECTION_START:
                return "MSG_DETECTION_START";
            case MSG_NOTIFY_OFFSET:
                return "MSG_NOTIFY_OFFSET";
            case MSG_STOP_VTP_DELAY:
                return "MSG_STOP_VTP_DELAY";
            case MSG_HUAWEITV_ENTER_PIC_IN_PIC:
                return "MSG_HUAWEITV_ENTER_PIC_IN_PIC";
            case MSG_HUAWEITV_EXIT_PIC_IN_PIC:
                return "MSG_HUAWEITV_EXIT_PIC_IN_PIC";
            case MSG_SETUP_DONE:
                return "MSG_SETUP_DONE";
            case MSG_DISCONNECT:
                return "MSG_DISCONNECT";
            default:
                return "unknown " + what;
        }
    }

    /**
     * Seeds the advertised feature ids. Of these, only 102 is acted on, by executeFeatureSet, when
     * it is present in the negotiated set.
     */
    private void addDefaultFeatures() {
        featureSet.add(101);
        featureSet.add(102);
        featureSet.add(103);
    }

    /**
     * True in the connected, paused, playing or connecting states. The connecting case lets
     * requests be posted early, and ConnectingState defers them.
     */
    private boolean isSessionReady() {
        return isStreaming() || (getCurrentState() instanceof ConnectingState);
    }

    /**
     * Reports a state change to the callback at most once. A repeat of the last code, or a null
     * callback, returns without effect; otherwise the code is recorded before notifying.
     * STATE_DISCONNECTING matches no case, so it only updates the record. For example, leaving
     * PLAYING records DISCONNECTING silently, then DisconnectedState.enter reports 4004.
     */
    private void sendState(int state) {
        HiSightLog.debug(TAG, "send state " + stateName(state) + ", lasted state: " + stateName(this.state));
        if (this.state == state || callback == null) {
            return;
        }
        this.state = state;
        switch (state) {
            case STATE_DISCONNECTED:
                callback.onStateChanged(sessionId, 4004, device);
                break;
            case STATE_CONNECTING:
                callback.onEventUpdate(sessionId, 4012, device, "", 0);
                break;
            case STATE_CONNECTED:
                callback.onStateChanged(sessionId, 4003, device);
                break;
            case STATE_PLAYING:
                callback.onStateChanged(sessionId, 4005, device);
                break;
            case STATE_PAUSED:
                callback.onStateChanged(sessionId, 4006, device);
                break;
            default:
                break;
        }
    }

    private String stateName(int state) {
        switch (state) {
            case STATE_DISCONNECTED:
                return "STATE_DISCONNECTED";
            case STATE_CONNECTING:
                return "STATE_CONNECTING";
            case STATE_CONNECTED:
                return "STATE_CONNECTED";
            case STATE_PLAYING:
                return "STATE_PLAYING";
            case STATE_PAUSED:
                return "STATE_PAUSED";
            case STATE_DISCONNECTING:
                return "STATE_DISCONNECTING";
            default:
                return "unknown " + state;
        }
    }

    /**
     * Returns false for an empty set, otherwise plain membership.
     */
    private boolean containsFeature(Set<Integer> featureSet, int feature) {
        return !featureSet.isEmpty() && featureSet.contains(feature);
    }

    /**
     * Accepted only for a valid device while in DisconnectedState. The check runs on the caller's
     * thread, but the connect itself runs later, when the looper handles MSG_CONNECT. If the state
     * has changed by then, DefaultState only reports the device.
     */
    public boolean connectDevice(ProjectionDevice device) {
        HiSightLog.debug(TAG, "connectDevice: " + device + ", state " + getCurrentStateName());
        if (device == null || !device.isValidDevice() || !(getCurrentState() instanceof DisconnectedState)) {
            HiSightLog.error(TAG, "connectDevice return directly.");
            return false;
        }
        deviceManager.addDevice(device);
        sendMessage(MSG_CONNECT, device);
        return true;
    }

    /**
     * Refused when already disconnected or disconnecting. The device is only null-checked and
     * rides along as the message object, which no shown handler of MSG_DISCONNECT reads.
     */
    public boolean disconnect(ProjectionDevice device) {
        HiSightLog.debug(TAG, "disconnect " + device);
        if (device == null || (getCurrentState() instanceof DisconnectedState)
                || (getCurrentState() instanceof DisconnectingState)) {
            HiSightLog.debug(TAG, "disconnect return directly. ");
            return false;
        }
        sendMessage(MSG_DISCONNECT, device);
        return true;
    }

    /**
     * Allowed only in the connected, paused or playing states, and the device is not passed on.
     * PausedState acts on MSG_PLAY; PlayingState does not handle it.
     */
    public boolean play(ProjectionDevice device) {
        HiSightLog.debug(TAG, "play " + device);
        if (device == null) {
            HiSightLog.debug(TAG, "play return directly. ");
            return false;
        }
        if (isStreaming()) {
            sendMessage(MSG_PLAY);
            return true;
        } else {
            HiSightLog.error(TAG, "play return false. " + getCurrentStateName());
            return false;
        }
    }

    /**
     * Same gate as play. PlayingState acts on MSG_PAUSE; PausedState does not handle it.
     */
    public boolean pause(ProjectionDevice device) {
        HiSightLog.debug(TAG, "pause " + device);
        if (device == null) {
            HiSightLog.debug(TAG, "pause return directly. ");
            return false;
        }
        if (isStreaming()) {
            sendMessage(MSG_PAUSE, device);
            return true;
        } else {
            HiSightLog.error(TAG, "pause return false. " + getCurrentStateName());
            return false;
        }
    }

    /**
     * Checks the current state object. Connecting, disconnecting and disconnected all give false.
     */
    private boolean isStreaming() {
        return (getCurrentState() instanceof PlayingState)
                || (getCurrentState() instanceof PausedState)
                || (getCurrentState() instanceof ConnectedState);
    }

    /**
     * Posts MSG_RELEASE, which DefaultState handles by releasing media and sync, then asks the
     * machine to quit.
     */
    public void destroy() {
        HiSightLog.debug(TAG, "destroy");
        sendMessage(MSG_RELEASE);
        quit();
    }

    public boolean addAvSyncCallback(IAvSyncCallback callback) {
        return mediaManager.addAvSyncCallback(callback);
    }

    public boolean removeAvSyncCallback(IAvSyncCallback callback) {
        return mediaManager.removeAvSyncCallback(callback);
    }

    /**
     * Remote-control events are allowed only while playing. Key events below only need mediaReady,
     * so they also pass while paused.
     */
    public boolean sendRemoteCtrlEvent(RemoteCtrlEvent remoteCtrlEvent) {
        if (!playing) {
            HiSightLog.debug(TAG, "send remote ctrl event state error." + getCurrentStateName());
            return false;
        }
        return remoteCtrlManager.sendEvent(remoteCtrlEvent);
    }

    public boolean sendRemoteCtrlKeyEvent(RemoteCtrlKeyEvent remoteCtrlKeyEvent) {
        if (!mediaReady) {
            HiSightLog.debug(TAG, "state error. " + getCurrentStateName());
            return false;
        }
        return remoteCtrlManager.sendKeyEvent(remoteCtrlKeyEvent);
    }

    /**
     * Rejects a null or invalid surface and any state other than connected, paused or playing.
     * Unlike setRcWindow, connecting is not accepted. The surface is applied on the looper by
     * ConnectedState.
     */
    public boolean setSurface(Surface surface) {
        HiSightLog.debug(TAG, "setSurface  " + surface);
        if (surface == null || !surface.isValid()) {
            HiSightLog.debug(TAG, "setSurface fail,because of invalid surface");
            return false;
        }
        if (!isStreaming()) {
            HiSightLog.error(TAG, "setSurface return false. " + getCurrentStateName());
            return false;
        }
        sendMessage(MSG_SET_SURFACE, surface);
        return true;
    }

    /**
     * Capability can change only while disconnected, because MSG_CONNECT reads it to build the
     * sink parameters and negotiation reads it again.
     */
    public boolean setCapability(HiSightCapability capability) {
        HiSightLog.debug(TAG, "set capability " + capability);
        if (capability == null || !(getCurrentState() instanceof DisconnectedState)) {
            HiSightLog.error(TAG, "setCapability return directly.");
            return false;
        }
        this.capability = capability;
        return true;
    }

    public void setRemoteCtrlProcessor(IRemoteCtrlEventProcessor processor) {
        remoteCtrlManager.setProcessor(processor);
    }

    /**
     * Also accepted while connecting, where ConnectingState defers MSG_SET_RC_PARA. The bundle
     * keys must match the ones applyRcParams reads, or the window update is dropped.
     */
    public boolean setRcWindow(int videoWidth, int videoHeight, int deviceLeft, int deviceTop) {
        if (!isSessionReady()) {
            HiSightLog.debug(TAG, "state error . " + getCurrentStateName());
            return false;
        }
        Bundle bundle = new Bundle();
        bundle.putInt("winWidth", videoWidth);
        bundle.putInt("winHeight", videoHeight);
        bundle.putInt("winX", deviceLeft);
        bundle.putInt("winY", deviceTop);
        sendMessage(MSG_SET_RC_PARA, bundle);
        return true;
    }

    /**
     * Returns false without touching mediaManager until ConnectedState has set mediaReady.
     */
    public boolean pushMediaData(int type, long[] data) {
        if (!mediaReady) {
            return false;
        }
        return mediaManager.setSyncTimestamps(type, data);
    }

    /**
     * Returns null, not an empty array, while media is not ready.
     */
    public long[] getMediaData(int type) {
        if (!mediaReady) {
            return null;
        }
        return mediaManager.getSyncTimestamps(type);
    }

    /**
     * Event 0 posts the JSON for leaving picture-in-picture, and event 1 posts entering it; both
     * return true in any state, though only ConnectedState acts on those messages. Event 2 posts
     * nothing and returns true only while disconnected. Any other event returns false.
     */
    public boolean inputJsonData(int event, String jsonData) {
        HiSightLog.info(TAG, "inputJsonDataForCast in, event is " + event + ", jsonData is " + jsonData);
        if (event == 0) {
            if (jsonData == null) {
                return false;
            }
            sendMessage(MSG_HUAWEITV_EXIT_PIC_IN_PIC, jsonData);
            return true;
        } else if (event == 1) {
            sendMessage(MSG_HUAWEITV_ENTER_PIC_IN_PIC);
            return true;
        } else if (event == 2) {
            if (getCurrentState() instanceof DisconnectedState) {
                return true;
            }
            HiSightLog.error(TAG, "inputJsonDataForCast return directly.");
            return false;
        } else {
            HiSightLog.error(TAG, "ERROR : inputJsonDataForCast out without matched event");
            return false;
        }
    }

    /**
     * Receives MediaManager callbacks. Connection results and errors become messages, so state
     * changes happen on the machine's looper. Size and display notices go straight to the
     * callback.
     */
    public class SessionMediaListener implements MediaListener {
        private String tag = "Media ";

        private SessionMediaListener() {
        }

        @Override
        public void onRenderSize(int fps) {
            // Forwards fps as the numeric argument of event 4013; ConnectedState reuses 4013 with
            // -1 when reception stalls.
            if (callback != null) {
                callback.onEventUpdate(sessionId, 4013, device, "", fps);
            }
        }

        @Override
        public void onMediaEvent(int type, int event) {
        }

        /**
         * Relays media notices to the RTSP pipeline, tagged as coming from MODULE_MEDIA.
         */
        @Override
        public void onMediaNotify(int module, String notifyEvent) {
            pipelineManager.sendEventChange(MODULE_MEDIA, module, notifyEvent);
        }

        @Override
        public void onMediaFormatChange(int width, int height) {
            // Skips the remote-control size update when there is no device or its device type is
            // 4.
            if (device == null || device.getDeviceType() == 4) {
                return;
            }
            HiSightLog.debug(TAG, "onMediaFormatChange , width:" + width + "height:" + height);
            remoteCtrlManager.updateMediaSize(width, height);
        }

        @Override
        public void onMediaEmpty(int type, int time, int seq) {
        }

        @Override
        public void onMediaData(byte[] data) {
        }

        @Override
        public void onNegotiation(String code) {
        }

        @Override
        public void onConnectedSuccess() {
            HiSightLog.debug(TAG, tag + "onConnectedSuccess.");
            // MODULE_MEDIA in arg1 lets ConnectingState mark the media module. In
            // DisconnectedState the same message stops media and sync.
            sendMessage(MSG_SETUP_SUCCESS, MODULE_MEDIA);
        }

        @Override
        public void onConnectedFail() {
            HiSightLog.debug(TAG, tag + "media onConnectedFail.");
            sendMessage(MSG_SETUP_FAILED, MODULE_MEDIA);
        }

        @Override
        public void onDisconnected() {
            HiSightLog.debug(TAG, tag + "media onDisconnected.");
            // Both a disconnection and a data error request a disconnect through the normal
            // message path.
            sendMessage(MSG_DISCONNECT);
        }

        @Override
        public void onDataError() {
            HiSightLog.debug(TAG, tag + "onDataError ");
            sendMessage(MSG_DISCONNECT);
        }

        @Override
        public void onMediaIntArray(int[] timestamps) {
        }

        @Override
        public void onDisplayInfoChange(int displayMode, int videoWidth, int videoHeight, int deviceRotation,
                boolean needFullScreen) {
            DisplayInfo displayInfo;
            HiSightLog.info(TAG,
                    "onHuaweiRtpExpandDisplayInfoChange, displayMode: " + displayMode + " videoWidth: " + videoWidth
                            + " videoHeight: " + videoHeight + " rotation: " + deviceRotation);
            // Only the device, video size and rotation go into the DisplayInfo sent to the
            // callback.
            displayInfo = new DisplayInfo();
            displayInfo.setProjectionDevice(device);
            displayInfo.setVideoWidth(videoWidth);
            displayInfo.setVideoHeight(videoHeight);
            displayInfo.setDeviceRotation(deviceRotation);
            callback.notifyDisplayInfo(sessionId, 4016, displayInfo);
        }
    }

    /**
     * Same pattern as the media listener but tagged MODULE_REMOTE_CTRL, so a late success after a
     * disconnect stops only the remote controller.
     */
    public class RemoteControlListener implements RemoteCtrlListener {
        private String tag = "RemoteControl ";

        private RemoteControlListener() {
        }

        @Override
        public void onConnectedSuccess() {
            HiSightLog.debug(TAG, tag + "onConnectedSuccess.");
            sendMessage(MSG_SETUP_SUCCESS, MODULE_REMOTE_CTRL);
        }

        @Override
        public void onConnectedFail() {
            HiSightLog.debug(TAG, tag + "media onConnectedFail.");
            sendMessage(MSG_SETUP_FAILED, MODULE_REMOTE_CTRL);
        }

        @Override
        public void onDisconnected() {
            HiSightLog.debug(TAG, tag + "media onDisconnected.");
            sendMessage(MSG_DISCONNECT);
        }

        @Override
        public void onDataError() {
            HiSightLog.debug(TAG, tag + "onDataError ");
            sendMessage(MSG_DISCONNECT);
        }
    }

    /**
     * Receives RTSP pipeline callbacks: negotiation results, play and pause requests, port setup,
     * events and liveness detection. Callbacks that affect the session state are posted as
     * messages.
     */
    public class ModuleEventListener implements RtspListener {
        private ModuleEventListener() {
        }

        @Override
        public void onModuleCustomParams(String module, String code) {
            HiSightLog.info(TAG, "notifyModuleCustomParamsNegotiation in");
            // Passes the given code to the pipeline as its encryption key whenever the media
            // manager exists.
            if (mediaManager != null) {
                HiSightLog.debug(TAG, "notify media negotiation.");
                pipelineManager.setEncryptKey(code);
            }
        }

        @Override
        public void onNotifyError() {
            HiSightLog.error(TAG, "notifyError.");
            sendMessage(MSG_DISCONNECT);
        }

        @Override
        public boolean onNegotiate(SinkCapability param, int mediaPort, int rcPort) {
            // Accepted only while connecting. The application's codec configure flag and media
            // format maps are written over the negotiated param. MSG_SETUP is then posted with
            // mediaPort in arg1 and rcPort in arg2, where -1 tells ConnectingState that the port
            // is absent. Returning false means the negotiation was not taken.
            if (getCurrentState() instanceof ConnectingState) {
                if (capability != null && param != null) {
                    param.setMediaCodecConfigureFlag(capability.getMediaCodecConfigureFlag());
                    param.setIntParams(capability.getMediaFormatIntegerMap());
                    param.setFloatParams(capability.getMediaFormatFloatMap());
                    param.setLongParams(capability.getMediaFormatLongMap());
                    param.setStringParams(capability.getMediaFormatStringMap());
                }
                sendMessage(obtainMessage(MSG_SETUP, mediaPort, rcPort, param));
                return true;
            } else {
                HiSightLog.error(TAG, "state error, " + getCurrentState());
                return false;
            }
        }

        @Override
        public boolean requestPlay() {
            // Posting is allowed while connecting too, where the request is deferred. PausedState
            // turns MSG_PLAY_REQ into a transition to playing.
            if (isSessionReady()) {
                sendMessage(MSG_PLAY_REQ);
                return true;
            }
            HiSightLog.debug(TAG, "play request failed, state error: " + getCurrentStateName());
            return false;
        }

        @Override
        public boolean requestPause() {
            // PlayingState moves straight to paused on MSG_PAUSE_REQ, without arming the delayed
            // timer that a local pause arms.
            if (isSessionReady()) {
                sendMessage(MSG_PAUSE_REQ);
                return true;
            }
            HiSightLog.debug(TAG, "pause request failed, state error: " + getCurrentStateName());
            return false;
        }

        @Override
        public void onNotifyEvent(int module, int event, String eventCode) {
            // -1 marks an unset module or event. Such calls, and calls with a null code, are
            // logged and dropped.
            if (module == -1 || event == -1 || eventCode == null) {
                HiSightLog.error(TAG,
                        "notify event change fail, module " + module + " event " + event + " param " + eventCode);
                return;
            }
            HiSightLog.debug(TAG, "notify event change module " + module + " event " + event);
            switch (module) {
                case MODULE_RTSP:
                    HiSightLog.debug(TAG, "rtsp notify event change, module " + module);
                    break;
                case MODULE_MEDIA:
                    // Only media events do work, by going to mediaManager.onRtspAction; the other
                    // modules are only logged.
                    if (mediaManager != null) {
                        mediaManager.onRtspAction(event, eventCode);
                    }
                    break;
                case MODULE_REMOTE_CTRL:
                    if (remoteCtrlManager != null) {
                        HiSightLog.debug(TAG, "remote control notify event change, module " + module);
                    }
                    break;
                case MODULE_CAST:
                    HiSightLog.debug(TAG, "cast control notify event change, module " + module);
                    break;
                default:
                    HiSightLog.error(TAG, "unknown module notify event change module " + module);
                    break;
            }
        }

        @Override
        public int getPort(int type) {
            // Ports are opened only during setup; outside connecting the pipeline gets -1.
            if (HiSightSession.this.getCurrentState() instanceof ConnectingState) {
                return mediaManager.openPorts(device, type);
            }
            return -1;
        }

        @Override
        public int allocatePort() {
            if (HiSightSession.this.getCurrentState() instanceof ConnectingState) {
                // Binds sockets on the device's local address during setup; outside connecting the
                // result is -1.
                return mediaManager.bindSockets(device.getLocalIpAddress());
            }
            return -1;
        }

        @Override
        public void onDisconnect() {
            sendMessage(MSG_DISCONNECT);
        }

        @Override
        public void onDetection(long timeout) {
            HiSightLog.debug(TAG, "notifyDetection.");
            // Boxed as Long because ConnectedState reads msg.obj back with a long cast.
            sendMessage(MSG_DETECTION_START, Long.valueOf(timeout));
        }
    }

    /**
     * Latency and report values are only logged. The clock offset is posted so that ConnectedState
     * applies it on the looper.
     */
    public class LatencyListener implements RtcpListener {
        private LatencyListener() {
        }

        @Override
        public void onUpdateLatency(long latency) {
            HiSightLog.error(TAG, "onUpdateLatency." + latency);
        }

        @Override
        public void onOffset(long offset) {
            HiSightLog.debug(TAG, "onOffset." + offset);
            sendMessage(MSG_NOTIFY_OFFSET, Long.valueOf(offset));
        }

        @Override
        public void onReport(double report) {
            HiSightLog.error(TAG, "onReport.");
        }
    }

    /**
     * Root of the hierarchy. It returns true for every message, so anything no other state handles
     * is consumed here. MSG_CONNECT outside disconnected only reports the device, and MSG_RELEASE
     * frees media and sync.
     */
    public class DefaultState extends AbstractHandler {
        private DefaultState() {
            super("HiSight-" + sessionId, "DefaultState");
        }

        @Override
        public boolean processMessage(Message msg) {
            HiSightLog.debug(TAG, "DefaultState " + messageName(msg.what));
            switch (msg.what) {
                case MSG_CONNECT:
                    ProjectionDevice device = (ProjectionDevice) msg.obj;
                    deviceManager.reportDevice(device);
                    break;
                case MSG_RELEASE:
                    mediaManager.release();
                    syncManager.release();
                    break;
                default:
                    break;
            }
            return true;
        }
    }

    public class DisconnectedState extends AbstractHandler {
        private DisconnectedState() {
            super("HiSight-" + sessionId, "DisconnectedState");
        }

        @Override
        public boolean processMessage(Message msg) {
            HiSightLog.debug(TAG, "DisconnectedState " + messageName(msg.what));
            switch (msg.what) {
                // Starts setup. It builds sink params from capability and featureSet, then starts
                // RTSP with the device's addresses, port and session key. It then records the
                // device, which the port callbacks read during connecting, starts the video codec,
                // and arms a 30000 ms MSG_SETUP_TIMEOUT before reporting connecting and moving to
                // connectingState.
                case MSG_CONNECT:
                    ProjectionDevice device = (ProjectionDevice) msg.obj;
                    if (device == null) {
                        HiSightLog.error(TAG, "device missed, so bad.");
                        deviceManager.reportDevice(device);
                        sendState(STATE_DISCONNECTED);
                    } else {
                        SinkCapability param = buildParam(capability, device);
                        pipelineManager.setCapability(param);
                        pipelineManager.start(
                                device.getLocalIpAddress(),
                                device.getRemoteIpAddress(),
                                device.getSocketPort(),
                                device.getSessionKey());
                        HiSightSession.this.device = device;
                        mediaManager.startVideoMediaCodec(true);
                        sendMessageDelayed(obtainMessage(MSG_SETUP_TIMEOUT), 30000L);
                        sendState(STATE_CONNECTING);
                        transitionTo(connectingState);
                    }
                    return true;
                // A success arriving after the session has fallen back here comes from a module
                // that started late. That module is stopped so it does not keep running without a
                // session.
                case MSG_SETUP_SUCCESS:
                    if (msg.arg1 == MODULE_MEDIA) {
                        mediaManager.stop();
                        syncManager.stop();
                    } else if (msg.arg1 == MODULE_REMOTE_CTRL) {
                        remoteCtrlManager.stop();
                    }
                    return true;
                default:
                    return false;
            }
        }

        @Override
        public void enter() {
            HiSightLog.debug(TAG, "DisconnectedState enter.");
            negotiatedParams = null;
            if (device != null) {
                deviceManager.reportDevice(device);
                sendState(STATE_DISCONNECTED);
                device = null;
            }
            mediaManager.stop();
        }
    }

    /**
     * Waits for negotiation and module start-up. mediaState and rcState track the two modules and
     * decide when setup is complete.
     */
    public class ConnectingState extends AbstractHandler {
        private HiSightSession.ModuleState mediaState;
        private HiSightSession.ModuleState rcState;

        private ConnectingState() {
            super(TAG, "ConnectingState");
        }

        @Override
        public boolean processMessage(Message msg) {
            HiSightLog.debug(TAG, "ConnectingState " + messageName(msg.what));
            switch (msg.what) {
                // The 30 s timer fired before negotiation arrived, so RTSP is torn down and the
                // machine falls back without starting any module.
                case MSG_SETUP_TIMEOUT: {
                    pipelineManager.teardown();
                    transitionTo(disconnectedState);
                    break;
                }
                case MSG_SETUP: {
                    // Negotiation arrived, so the setup timer is cancelled. From here only a
                    // module result or a disconnect leaves this state.
                    removeMessages(MSG_SETUP_TIMEOUT);
                    SinkCapability param = (SinkCapability) msg.obj;
                    eventListener = param.getMediaFormats();
                    HiSightLog.debug(TAG, "MSG_SETUP negotiation result: " + param);
                    device.setSocketPort(2000);
                    Handler listener = null;
                    // Sync runs only when a ts port was offered and sync is enabled. Its handler
                    // is then given to the media manager; otherwise media gets null.
                    if (param.getTsPort() > 0 && avSyncEnabled) {
                        syncManager.start(device, param.getTsPort(), param.getRtcpPort(), false);
                        listener = syncManager.getHandler();
                    }
                    // A missing media port (-1) or a failed media start aborts setup: sync is
                    // stopped, RTSP is torn down and the machine returns to disconnected. Remote
                    // control is never started on this path.
                    if (msg.arg1 == -1 || !mediaManager.start(device, msg.arg1, param, listener)) {
                        HiSightLog.error(TAG, "ts port is mandatory in sink.");
                        syncManager.stop();
                        pipelineManager.teardown();
                        transitionTo(disconnectedState);
                        break;
                    }
                    // Stored only after media has started, so PausedState never sees params from
                    // an aborted setup.
                    negotiatedParams = param;
                    this.mediaState = HiSightSession.ModuleState.STATE_STARTING;
                    // Remote control is optional. If its port is -1 or its start fails, rcState
                    // stays IDLE, which isSetupDone accepts, so setup completes on media alone.
                    if (msg.arg2 != -1) {
                        if (remoteCtrlManager.start(device, eventListener, msg.arg2, param)) {
                            this.rcState = HiSightSession.ModuleState.STATE_STARTING;
                        } else {
                            HiSightLog.error(TAG, "remote controller start failed.");
                        }
                    } else {
                        HiSightLog.debug(TAG, "rc port is -1");
                    }
                    executeFeatureSet(param);
                    break;
                }
                case MSG_SETUP_SUCCESS: {
                    onModuleStarted(msg.arg1);
                    break;
                }
                case MSG_SETUP_FAILED: {
                    onModuleFailed(msg.arg1);
                    break;
                }
                // These requests are deferred rather than dropped, so they run once the machine
                // reaches a state that handles them.
                case MSG_SET_SURFACE:
                case MSG_PLAY:
                case MSG_PAUSE:
                case MSG_SET_RC_PARA:
                case MSG_PLAY_REQ:
                case MSG_PAUSE_REQ: {
                    deferMessage(msg);
                    break;
                }
                // Disconnect while connecting: the timer is cancelled, RTSP is torn down, and the
                // message is deferred so that DisconnectingState receives it and stops every
                // manager.
                case MSG_DISCONNECT: {
                    removeMessages(MSG_SETUP_TIMEOUT);
                    pipelineManager.teardown();
                    deferMessage(msg);
                    transitionTo(disconnectingState);
                    break;
                }
                default:
                    return false;
            }
            return true;
        }

        @Override
        public void enter() {
            HiSightLog.debug(TAG, "ConnectingState enter.");
            this.rcState = ModuleState.STATE_IDLE;
            this.mediaState = ModuleState.STATE_IDLE;
        }

        @Override
        public void exit() {
            HiSightLog.debug(TAG, "ConnectingState exit.");
        }

        /**
         * Marks a module successful only if it was STARTING, then checks for completion. Example:
         * media succeeds while rc is STARTING, so nothing happens yet. When rc then succeeds, both
         * are START_SUCCESS, the timer is removed and the machine moves to paused.
         */
        private void onModuleStarted(int type) {
            if (type == MODULE_MEDIA && mediaState == ModuleState.STATE_STARTING) {
                mediaState = ModuleState.STATE_START_SUCCESS;
            }
            if (type == MODULE_REMOTE_CTRL && rcState == ModuleState.STATE_STARTING) {
                rcState = ModuleState.STATE_START_SUCCESS;
            }
            if (isSetupDone()) {
                removeMessages(MSG_SETUP_TIMEOUT);
                transitionTo(pausedState);
            }
        }

        /**
         * Stops the failed module, and stops the other module too if it was starting or had
         * started. It then tears down RTSP, notifies disconnected and returns to
         * disconnectedState, even when the report matched no STARTING module.
         */
        private void onModuleFailed(int type) {
            if (type == MODULE_MEDIA && mediaState == ModuleState.STATE_STARTING) {
                HiSightLog.error(TAG, "media module setup error.");
                mediaState = ModuleState.STATE_START_FAILED;
                mediaManager.stop();
                syncManager.stop();
                if (rcState == ModuleState.STATE_STARTING || rcState == ModuleState.STATE_START_SUCCESS) {
                    remoteCtrlManager.stop();
                }
            }
            if (type == MODULE_REMOTE_CTRL && rcState == ModuleState.STATE_STARTING) {
                HiSightLog.error(TAG, "remote control module setup error.");
                rcState = ModuleState.STATE_START_FAILED;
                remoteCtrlManager.stop();
                if (mediaState == ModuleState.STATE_STARTING || mediaState == ModuleState.STATE_START_SUCCESS) {
                    mediaManager.stop();
                    syncManager.stop();
                }
            }
            pipelineManager.teardown();
            sendState(STATE_DISCONNECTED);
            transitionTo(disconnectedState);
        }

        /**
         * Media must have succeeded, and remote control must have either succeeded or never been
         * started.
         */
        private boolean isSetupDone() {
            if (mediaState == ModuleState.STATE_START_SUCCESS
                    && (rcState == ModuleState.STATE_IDLE || rcState == ModuleState.STATE_START_SUCCESS)) {
                HiSightLog.debug(TAG, "setup done");
                return true;
            }
            HiSightLog.debug(TAG, "setup not done");
            return false;
        }
    }

    /**
     * Parent of the paused and playing states. It handles what applies in both: surface,
     * remote-control window, clock offset, stall detection, picture-in-picture and disconnect.
     */
    public class ConnectedState extends AbstractHandler {
        private ConnectedState() {
            super("HiSight-" + sessionId, "ConnectedState");
        }

        @Override
        public boolean processMessage(Message msg) {
            HiSightLog.debug(TAG, "ConnectedState " + messageName(msg.what));
            switch (msg.what) {
                case MSG_SET_SURFACE:
                    Surface surface = (Surface) msg.obj;
                    mediaManager.setSurface(surface);
                    break;
                case MSG_SET_RC_PARA:
                    Bundle bundle = (Bundle) msg.obj;
                    if (bundle != null) {
                        applyRcParams(bundle);
                    } else {
                        HiSightLog.debug(TAG, "SET_RC_PARA, bundle null.");
                    }
                    break;
                case MSG_DISCONNECT:
                    // Same deferral as in connecting, so DisconnectingState stops the managers.
                    pipelineManager.teardown();
                    deferMessage(msg);
                    transitionTo(disconnectingState);
                    break;
                // The RTCP offset becomes the media manager's receive timeout.
                case MSG_NOTIFY_OFFSET:
                    long offset = (long) msg.obj;
                    mediaManager.setRecvTimeout(offset);
                    break;
                // Stall check. If nothing was received within the threshold, the app gets event
                // 4013 with -1 and a keep-alive is tried. The RTSP pipeline is torn down only if
                // the keep-alive cannot be sent.
                case MSG_DETECTION_START:
                    long recentTimeThreshold = (long) msg.obj;
                    HiSightLog.debug(TAG, "packet recv time threshold " + recentTimeThreshold);
                    if (mediaManager.isReceivingStalled(recentTimeThreshold)) {
                        if (callback != null) {
                            callback.onEventUpdate(sessionId, 4013, device, "", -1);
                        }
                        if (!pipelineManager.sendKeepAlive()) {
                            pipelineManager.teardown();
                        }
                    } else {
                        HiSightLog.debug(TAG, "MSG_DETECTION_START audio stream is normal.");
                    }
                    break;
                // Reads width and height from the JSON; a missing key leaves 0. Malformed JSON or
                // a non-integer value stops the handling before the media manager is called.
                // needFullScreen is passed as 0.
                case MSG_HUAWEITV_EXIT_PIC_IN_PIC: {
                    JSONObject jsonObject;
                    String jsonData = (String) msg.obj;
                    try {
                        jsonObject = new JSONObject(jsonData);
                    } catch (JSONException e) {
                        HiSightLog.error(TAG, "ERROR : MSG_HUAWEITV_EXIT_PIC_IN_PIC, JSONException : " + e.toString());
                        break;
                    }
                    int width = 0;
                    int height = 0;
                    int needFullScreen = 0;

                    if (jsonObject.has("width")) {
                        try {
                            width = jsonObject.getInt("width");
                        } catch (JSONException e) {
                            HiSightLog.error(
                                    TAG, "ERROR : MSG_HUAWEITV_EXIT_PIC_IN_PIC, JSONException : " + e.toString());
                            break;
                        }
                    }
                    if (jsonObject.has("height")) {
                        try {
                            height = jsonObject.getInt("height");
                        } catch (JSONException e) {
                            HiSightLog.error(
                                    TAG, "ERROR : MSG_HUAWEITV_EXIT_PIC_IN_PIC, JSONException : " + e.toString());
                            break;
                        }
                    }
                    mediaManager.isBandwidthOk(width, height, needFullScreen);
                    break;
                }
                case MSG_HUAWEITV_ENTER_PIC_IN_PIC: {
                    mediaManager.isChannelSupported(2);
                    break;
                }
                default:
                    return false;
            }
            return true;
        }

        @Override
        public void enter() {
            HiSightLog.debug(TAG, "ConnectedState enter.");
            mediaReady = true;
            sendState(STATE_CONNECTED);
        }

        @Override
        public void exit() {
            HiSightLog.debug(TAG, "ConnectedState exit.");
            mediaReady = false;
        }

        /**
         * All four keys are required; if any key is missing, the window is left unchanged.
         */
        private void applyRcParams(Bundle bundle) {
            int width, height, x, y;
            if (bundle.containsKey("winWidth")) {
                width = bundle.getInt("winWidth");
            } else {
                HiSightLog.error(TAG, "MSG_SET_RC_PARA in, but unable to get winWidth");
                return;
            }

            if (bundle.containsKey("winHeight")) {
                height = bundle.getInt("winHeight");
            } else {
                HiSightLog.error(TAG, "MSG_SET_RC_PARA in, but unable to get winHeight");
                return;
            }

            if (bundle.containsKey("winX")) {
                x = bundle.getInt("winX");
            } else {
                HiSightLog.error(TAG, "MSG_SET_RC_PARA in, but unable to get winX");
                return;
            }

            if (bundle.containsKey("winY")) {
                y = bundle.getInt("winY");
            } else {
                HiSightLog.error(TAG, "MSG_SET_RC_PARA in, but unable to get winY");
                return;
            }
            remoteCtrlManager.setWindow(width, height, x, y);
        }
    }

    /**
     * Entered after setup and after each pause. The started flag records whether the delayed VTP
     * stop has run since entry, and it enables a VTP port on the next play.
     */
    public class PausedState extends AbstractHandler {
        private boolean started;

        private PausedState() {
            super("HiSight-" + sessionId, "PausedState");
        }

        @Override
        public boolean processMessage(Message msg) {
            HiSightLog.debug(TAG, "PausedState " + messageName(msg.what));
            switch (msg.what) {
                // Reports event 4007 to the app, then, like MSG_PLAY, breaks out to the transition
                // to playing below.
                case MSG_PLAY_REQ:
                    HiSightLog.error(TAG, "ERROR : play without setHiSightSurface");
                    CallbackManager callbackManager = callback.getCallbackManager();
                    if (callbackManager != null) {
                        callbackManager.sendEvent(sessionId, new Event(4007));
                    }
                    break;
                // Returns early, so a play response causes no transition.
                case MSG_PLAY_RSP:
                    return true;
                // Opens a VTP port only if the params support VTP, the protocol version is at
                // least 1.1 and started is set. Otherwise port stays -1 and the pipeline is told
                // to play with -1. Any pending delayed VTP stop is cancelled.
                case MSG_PLAY: {
                    int port = -1;
                    if (negotiatedParams != null && negotiatedParams.isVtpSupported() && started
                            && negotiatedParams.getProtocolVersion() >= 1.1) {
                        port = mediaManager.openPorts(device, negotiatedParams.getVtpFlag());
                        if (port != -1) {
                            if (syncManager != null) {
                                mediaManager.startVtp(
                                        device, port, negotiatedParams, syncManager.getHandler());
                            } else {
                                mediaManager.startVtp(device, port, negotiatedParams, null);
                            }
                        }
                    }
                    pipelineManager.onPlayRequest(port);
                    removeMessages(MSG_STOP_VTP_DELAY);
                    break;
                }
                // Arrives 60 s after a local pause. It stops VTP, sets started and sends trigger
                // 101 to the pipeline, with no state change. Example: pausing for more than 60 s
                // means the next MSG_PLAY opens a VTP port; playing sooner removes the timer and
                // uses port -1.
                case MSG_STOP_VTP_DELAY: {
                    if (negotiatedParams != null && negotiatedParams.isVtpSupported()
                            && negotiatedParams.getProtocolVersion() >= 1.1) {
                        mediaManager.stopVtp();
                        started = true;
                        pipelineManager.onTriggerRequest(101);
                    }
                    return true;
                }
                default:
                    return false;
            }
            // Every case that breaks out of the switch ends in playing.
            transitionTo(playingState);
            return true;
        }

        @Override
        public void enter() {
            HiSightLog.debug(TAG, "PausedState enter. ");
            this.started = false;
            if (!mediaManager.pause()) {
                HiSightLog.error(TAG, "media manager pause error, so disconnect.");
                sendMessage(MSG_DISCONNECT);
                return;
            }
            sendState(STATE_PAUSED);
        }
    }

    /**
     * Active playback. It handles local and pipeline-requested pauses; other messages pass up to
     * connectedState.
     */
    public class PlayingState extends AbstractHandler {
        private PlayingState() {
            super("HiSight-" + sessionId, "PlayingState");
        }

        @Override
        public boolean processMessage(Message msg) {
            HiSightLog.debug(TAG, "PlayingState " + messageName(msg.what));
            switch (msg.what) {
                // Local pause: tells the pipeline, then scheduleTimeout arms the VTP stop timer
                // and moves to paused.
                case MSG_PAUSE:
                    pipelineManager.pausePlayback();
                    scheduleTimeout();
                    break;
                // Pause requested by the pipeline: moves to paused without arming the timer.
                case MSG_PAUSE_REQ:
                    transitionTo(pausedState);
                    break;
                // Consumed with no action.
                case MSG_PAUSE_RSP:
                    break;
                default:
                    return false;
            }
            return true;
        }

        @Override
        public void enter() {
            HiSightLog.debug(TAG, "PlayingState enter. ");
            if (!mediaManager.play()) {
                HiSightLog.error(TAG, "media manager play error, so disconnect.");
                sendMessage(MSG_DISCONNECT);
            } else {
                playing = true;
                sendState(STATE_PLAYING);
            }
        }

        @Override
        public void exit() {
            HiSightLog.debug(TAG, "PlayingState exit.");
            playing = false;
        }

        /**
         * Removes any pending MSG_STOP_VTP_DELAY so only one is queued, then arms a new one for
         * 60000 ms, which PausedState handles after the transition.
         */
        private void scheduleTimeout() {
            removeMessages(MSG_STOP_VTP_DELAY);
            sendMessageDelayed(obtainMessage(MSG_STOP_VTP_DELAY), 60000L);
            transitionTo(pausedState);
        }
    }

    /**
     * Transit state. Entry records STATE_DISCONNECTING, which sendState reports to no one. The
     * MSG_DISCONNECT deferred by the previous state is what stops media, sync and remote control
     * and moves on to disconnected.
     */
    public class DisconnectingState extends AbstractHandler {
        private DisconnectingState() {
            super("HiSight-" + sessionId, "DisconnectingState");
        }

        @Override
        public boolean processMessage(Message msg) {
            HiSightLog.debug(TAG, "DisconnectingState " + messageName(msg.what));
            switch (msg.what) {
                case MSG_DISCONNECT:
                    mediaManager.stop();
                    syncManager.stop();
                    remoteCtrlManager.stop();
                    transitionTo(disconnectedState);
                    break;
                default:
                    return false;
            }
            return true;
        }

        @Override
        public void enter() {
            sendState(STATE_DISCONNECTING);
        }
    }

    /**
     * Start-up progress of each module, tracked by ConnectingState.
     */
    public enum ModuleState {
        STATE_IDLE, STATE_STARTING, STATE_START_SUCCESS, STATE_START_FAILED
    }

    /**
     * Builds the sink capability sent at connect. It sets protocol version 1.1, which PausedState
     * compares against, the device type, and VTP flag 2 when FtSocket is available. It then
     * applies the application capability, adds every default feature, and fills in remote-control
     * and media details.
     */
    private SinkCapability buildParam(HiSightCapability capability, ProjectionDevice device) {
        SinkCapability param = new SinkCapability();
        param.setProtocolVersion(1.1);
        param.setDeviceType(device.getDeviceType());
        HiSightLog.debug(TAG, "init param device: " + param.getDeviceLabel());
        if (FtSocket.isAvailable()) {
            param.setVtpFlag(2);
            HiSightLog.debug(TAG, "init sink support vtp flag " + param.getVtpFlag());
        }
        applyCapability(capability, param);
        // Each default feature is added to the set the param returns.
        for (Integer feature : featureSet) {
            HiSightLog.debug(TAG, "init feature set " + feature.toString());
            param.getFeatureSet().add(feature);
        }
        if (remoteCtrlManager != null) {
            remoteCtrlManager.setSinkCapability(param);
        }
        // Wi-Fi frequency and media capability are filled in only when both the media manager and
        // the context exist.
        if (mediaManager != null && context != null) {
            int media_frequency = mediaManager.getWifiFrequency(context);
            param.setFrequency(media_frequency);
            param.setMediaCapability(mediaManager.getMediaCapability(device.getDeviceType()));
            HiSightLog.debug(
                    TAG, "init frequency " + media_frequency + ",media capability " + param.getMediaCapability());
        }
        return param;
    }

    /**
     * With no capability, the param keeps its defaults. Video size is copied only when both width
     * and height are positive, and GOP and fps only when nonzero. For example, width 1920 with
     * height 0 keeps the default size. Every other field is copied as is, including zeros.
     */
    private void applyCapability(HiSightCapability capability, SinkCapability param) {
        if (capability == null) {
            HiSightLog.debug(TAG, "init using default value: " + param.toDebugString());
            return;
        }
        if (capability.getVideoWidth() > 0 && capability.getVideoHeight() > 0) {
            param.setVideoWidth(capability.getVideoWidth());
            param.setVideoHeight(capability.getVideoHeight());
        }
        if (capability.getVideoGop() != 0) {
            param.setVideoGop(capability.getVideoGop());
        }
        if (capability.getVideoFps() != 0) {
            param.setVideoFps(capability.getVideoFps());
        }
        param.setVideoCodecType(capability.getVideoCodecType());
        param.setScreenWidth(capability.getScreenWidth());
        param.setScreenHeight(capability.getScreenHeight());
        param.setDisplayDpi(capability.getDisplayDpi());
        param.setVideoBitrate(capability.getVideoBitrate());
        param.setMinVideoBitrate(capability.getMinVideoBitrate());
        param.setMaxVideoBitrate(capability.getMaxVideoBitrate());
        param.setMediaCodecConfigureFlag(capability.getMediaCodecConfigureFlag());
        param.setIntParams(capability.getMediaFormatIntegerMap());
        param.setFloatParams(capability.getMediaFormatFloatMap());
        param.setLongParams(capability.getMediaFormatLongMap());
        param.setStringParams(capability.getMediaFormatStringMap());
        HiSightLog.debug(TAG, "init param: " + param.toDebugString());
    }

    /**
     * Feature 102 in the negotiated set starts keep-alive detection on the pipeline; no other id
     * is acted on here.
     */
    private void executeFeatureSet(SinkCapability negotiatedParams) {
        HiSightLog.debug(TAG, "execute feature set.");
        if (containsFeature(negotiatedParams.getFeatureSet(), 102)) {
            pipelineManager.onDetectKeepAlive();
        }
    }
}
