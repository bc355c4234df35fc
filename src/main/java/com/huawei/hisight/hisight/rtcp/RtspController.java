/*
 * Runs the sink side of an RTSP-style control session. start opens the connection through
 * RtspNetManager, which calls onRequest for peer requests and onResponse for replies to requests
 * sent from here. Peer OPTIONS, GET_PARAMETER, SET_PARAMETER and ANNOUNCE requests are answered. A
 * SET_PARAMETER is either parsed into the shared SinkCapability or, when it carries a trigger
 * header, run as a SETUP, PLAY, PAUSE, TEARDOWN or event command. Every outgoing request takes the
 * next cseq, and most record a waitState that onResponse uses to pick a handler. setCapability
 * must be called before any peer message arrives and start before any send method, because
 * capability and rtspClient are used without null checks.
 */
package com.huawei.hisight.hisight.rtcp;

import android.text.TextUtils;

import com.huawei.hisight.hisight.crypto.AlgorithmInfo;
import com.huawei.hisight.hisight.media.MediaFormats;
import com.huawei.hisight.hisight.rtsp.RtspListener;
import com.huawei.hisight.hisight.rtsp.net.RtspCallback;
import com.huawei.hisight.hisight.rtsp.net.RtspMessage;
import com.huawei.hisight.hisight.rtsp.net.RtspMessageBuilder;
import com.huawei.hisight.hisight.rtsp.net.RtspNetManager;
import com.huawei.hisight.hisight.rtsp.net.SinkCapability;
import com.huawei.hisight.log.HiSightLog;

import java.util.HashMap;
import java.util.LinkedList;

import unnamed.LogFormat;

/**
 * Rtsp Controller for HiSight Device.
 *
 */
public class RtspController implements RtspCallback {
    private static final String TAG = "HiSight-RTSP-Ctl";

    /**
     * Sequence number of the last request sent from here. Every send method pre-increments it, so
     * the first request carries 1.
     */
    private int cseq;

    /**
     * Shared capability object that negotiation mutates in place and that is later handed to the
     * listener in onNegotiate.
     */
    private SinkCapability capability;

    /**
     * Coarse session state: start sets 1, a TEARDOWN trigger sets 2, a play request sets 3, and a
     * 200 TEARDOWN reply puts it back to 0. onResponse rejects every reply while it is 0.
     */
    private int state;

    /**
     * Expected reply kind, set after each tracked send: 2 after the M3 GET_PARAMETER, 6 after
     * SETUP, 7 after PLAY, 8 after TEARDOWN, 9 after PAUSE, 10 after the auth request and 11 after
     * a keep-alive.
     */
    private int waitState;

    private int flags = 0;

    private String uri;

    private RtspNetManager rtspClient = null;

    private RtspListener listener;

    /**
     * Holds the cseq used by the most recent keep-alive request, so that its reply can be logged
     * against that number.
     */
    private int keepAliveSeq = 0;

    /**
     * Empty until a SETUP reply carries a session header, and start clears it again. PLAY, PAUSE,
     * TEARDOWN, trigger and event messages all include it.
     */
    private String sessionId = "";

    // Negotiation parameters
    private int videoWidth = -1;

    /**
     * Together with videoWidth, -1 means that no size has been negotiated. processVideoInfo falls
     * back to 1920 by 720 if either is still -1 after parsing.
     */
    private int videoHeight = -1;

    /**
     * Stays 0 when the peer gives no codecs, and a parse result of -1 is also stored as 0.
     */
    private int videoCodecs = 0;

    /**
     * Defaults to 30 when the peer sends no fps, while a parse result of -1 is stored as 0
     * instead.
     */
    private int videoFps = 30;

    /**
     * Gates startAuthNegotiation. Nothing in this class changes it, so the auth request is sent
     * each time that callback fires.
     */
    private boolean authEnabled = true;

    /**
     * Constructor of RtspController,.
     *
     * @param hiSightListener HiSightListener
     */
    public RtspController(RtspListener hiSightListener) {
        // Only the listener is taken here; capability and rtspClient stay unset until
        // setCapability and start are called.
        listener = hiSightListener;
        waitState = 0;
        state = 0;
        cseq = 0;
    }

    /**
     * Applies the bitrate and an optional VBR range from the parsed video-format map, and all
     * three keys must be present or nothing changes. Example: bitrate 4000000 with vbr-min 1000000
     * and vbr-max 8000000 sets all three values. Bitrate 4000000 with both bounds at 0 sets only
     * the bitrate. A vbr-min of 200000 logs an error and sets nothing.
     */
    private void processSinkBitrate(HashMap<String, String> map) {
        if (!map.containsKey("bitrate")
            || !map.containsKey("vbr-min")
            || !map.containsKey("vbr-max")) {
            HiSightLog.debug(TAG, "processSinkBitrate, bitrate is not included, using default value.");
            return;
        }

        int bitrate = RtspMessage.parseInt(map.get("bitrate"));
        int vbrMin = RtspMessage.parseInt(map.get("vbr-min"));
        int vbrMax = RtspMessage.parseInt(map.get("vbr-max"));

        // A bitrate outside 500000 to 20000000 is only logged, and the capability keeps its
        // earlier values.
        if (bitrate < 500000 || bitrate > 20000000) {
            LogFormat.logWithValue(
                LogFormat.withTwoValues(bitrate, vbrMin, "Negotiated bitrate ", " vbr-min ", " vbr-max "),
                vbrMax, TAG);
            return;
        }

        // The VBR range is accepted only when both bounds lie within the same limits and the
        // bitrate falls between them.
        if (vbrMin >= 500000 && vbrMax <= 20000000 && bitrate >= vbrMin
            && bitrate <= vbrMax) {
            HiSightLog.debug(TAG, "Negotiated vbr-min " + vbrMin + " vbr-max " + vbrMax);
            capability.setVbrMin(vbrMin);
            capability.setVbrMax(vbrMax);
        } else if (vbrMin != 0 || vbrMax != 0) {
            HiSightLog.error(TAG,
                LogFormat.withTwoValues(bitrate, vbrMin, "Bitrate illegal ", " min ", " max ")
                    .append(vbrMax).toString());
            return;
        } else {
            HiSightLog.debug(TAG, "Vbr range not setting,vbr-min and vbr-max using default value");
        }

        capability.setBitrate(bitrate);
        LogFormat.logWithValue(
            LogFormat.withTwoValues(bitrate, vbrMin, "Negotiated bitrate ", " vbr-min ", " vbr-max "),
            vbrMax, TAG);
    }

    /**
     * Handles the peer's encryption announcement. It takes the text after encrypt_list= up to the
     * next ';' in the encrypt_description header, maps it to an algorithm id and gives that id to
     * the net manager before replying 200 OK. A missing header, a missing or unterminated list, or
     * an id of 0 each notify the listener of an error and return false.
     */
    private boolean processAnnounce(RtspMessage rtspMessage) {
        String encryptStr = rtspMessage.getHeaders().get("encrypt_description");
        if (encryptStr == null) {
            HiSightLog.error(TAG, "processAnnounce No encrypt_description.");
            listener.onNotifyError();
            return false;
        }

        String encrypt = getSubString(encryptStr, "encrypt_list=");
        if (encrypt == null) {
            HiSightLog.error(TAG, "processAnnounce GetEncryptStr fail.");
            listener.onNotifyError();
            return false;
        }

        capability.setAlgorithmId(AlgorithmInfo.getAlgorithmId(encrypt));
        if (capability.getAlgorithmId() == 0) {
            HiSightLog.error(TAG, "processAnnounce getAlgId fail.");
            listener.onNotifyError();
            return false;
        }

        rtspClient.setNegAlgorithmId(capability.getAlgorithmId());
        HiSightLog.debug(TAG, "AuthNeg: We rcv encrypt str " + encrypt + "get version" + AlgorithmInfo.getVersion());
        // The flag is raised only around this one reply and cleared right after it, so later
        // messages are sent with it unset.
        rtspClient.setIgnoreEncryption(true);
        String response = RtspMessageBuilder.buildResponse(rtspMessage, "200 OK");
        rtspClient.sendRtspRequest(response);

        // reset ignore encrypt flag after response
        rtspClient.setIgnoreEncryption(false);
        return true;
    }

    /**
     * Replies to OPTIONS with the supported methods, where the first token is built from the
     * capability version (version 2 gives hisight2, GET_PARAMETER, SET_PARAMETER). It then sends
     * the M3 GET_PARAMETER request right away, which sets waitState to 2.
     */
    private boolean processOptions(RtspMessage rtspMessage) {
        // Respond options.
        String hisMethod = "hisight" + capability.getVersion()
            + ", GET_PARAMETER"
            + ", SET_PARAMETER";
        String message = RtspMessageBuilder.buildOptionsResponse(rtspMessage, "200 OK",
            "Public: " + hisMethod, null);
        rtspClient.sendRtspRequest(message);

        sendM3Request();
        return true;
    }

    /**
     * Answers the peer's GET_PARAMETER with the local capability. An empty built message returns
     * false, and onRequest then notifies the listener of an error.
     */
    private boolean processGetParameterRequest(RtspMessage rtspMessage) {
        // Respond get parameter with sink capacity.
        String message = RtspMessageBuilder.buildGetParameterResponse(rtspMessage, "200 OK", true,
            capability);
        if (TextUtils.isEmpty(message)) {
            HiSightLog.error(TAG, "processGetParameterRequest string is null");
            return false;
        }

        rtspClient.sendRtspRequest(message);
        return true;
    }

    /**
     * Forwards an event from a SEND_EVENT_CHANGE trigger to the listener only when module_id,
     * event and param are all present. A missing header leaves -1 or null, and the event is then
     * dropped without any error.
     */
    private void processEventChange(RtspMessage rtspMessage) {
        HiSightLog.debug(TAG, "receive event change data request.");

        int sinkId = -1;
        if (rtspMessage.getHeaders().containsKey("module_id")) {
            sinkId = RtspMessage.parseInt(rtspMessage.getHeaders().get("module_id"));
        }
        int eventId = -1;
        if (rtspMessage.getHeaders().containsKey("event")) {
            eventId = RtspMessage.parseInt(rtspMessage.getHeaders().get("event"));
        }
        String data = null;
        if (rtspMessage.getHeaders().containsKey("param")) {
            data = rtspMessage.getHeaders().get("param");
        }
        LogFormat.logWithValue(new StringBuilder("receive event change request is ").append(rtspMessage.getHeaders())
            .append("module ").append(sinkId).append("send event "), eventId, TAG);

        // A header that parses to -1 is dropped here in the same way as a missing one.
        if (sinkId == -1 || eventId == -1 || data == null) {
            return;
        }

        // Inform source module.
        listener.onNotifyEvent(sinkId, eventId, data);
    }

    /**
     * Negotiates from a SET_PARAMETER that has no trigger. It updates version, audio codecs, video
     * format, feature set, VTP mode, input categories and extra module capabilities in that order,
     * then replies 200 OK. The return value is whether that reply was sent.
     */
    private boolean processSetParameterM4(RtspMessage rtspMessage) {
        HiSightLog.debug(TAG, "processSetParameterM4.");
        if (rtspMessage.getHeaders().containsKey("his_version")) {
            capability.setVersion(RtspMessage.parseVersion(rtspMessage.getHeaders().get("his_version")));
            HiSightLog.debug(TAG, "Source HiSight version is " + capability.getVersion());
        }

        // Audio codecs stay unchanged when the header is absent or reads none, in any letter case.
        if (rtspMessage.getHeaders()
            .containsKey("his_audio_codecs") && !rtspMessage.getHeaders()
            .get("his_audio_codecs")
            .equalsIgnoreCase("none")) {
            capability.setAudioCodecs(RtspMessage.parseInt(rtspMessage.getHeaders().get("his_audio_codecs")));
            HiSightLog.debug(TAG,
                rtspMessage.getHeaders().get("his_audio_codecs") + "parsed " + capability.getAudioCodecs());
        }

        if (rtspMessage.getHeaders().containsKey("his_video_formats")) {
            processVideoInfo(rtspMessage);
        }
        // Runs even without a his_feature header, in which case it leaves the feature set empty.
        processFeatureSet(rtspMessage);

        if (rtspMessage.getHeaders().containsKey("his_vtp")) {
            processVtp(rtspMessage);
        } else {
            // If peer not have VTP flag ,no vtp .
            capability.setVtpMode(0);
        }

        if (!processUibc(rtspMessage)) {
            HiSightLog.error(TAG, "Error in processUibc.");
            // Just view the control channel is not working.
            capability.resetUibc();
        }
        HiSightLog.debug(TAG, "processUibc result negotiation uibc " + capability.getUibcResult());

        // When neither header is present, both capability values are cleared. When either is
        // present, both raw headers go to the listener, with the absent one passed as null.
        if (!rtspMessage.getHeaders().containsKey("his_player_controller_capability")
            && !rtspMessage.getHeaders().containsKey("his_media_capability")) {
            capability.setControllerCapability((String) null);
            capability.setMediaCapability((String) null);
        } else {
            processCapabilityOfOtherBusiness(rtspMessage);
        }
        String message = RtspMessageBuilder.buildResponse(rtspMessage, "200 OK");
        return rtspClient.sendRtspRequest(message);
    }

    /**
     * A his_trigger_method header turns the request into a command; without one the request is
     * treated as the M4 negotiation.
     */
    private boolean processSetParameterRequest(RtspMessage rtspMessage) {
        HiSightLog.debug(TAG, "processSetParameterRequest.");
        String triggerMethod = rtspMessage.getHeaders().get("his_trigger_method");
        if (triggerMethod != null) {
            HiSightLog.debug(TAG, "trigger method is " + triggerMethod);

            // Process trigger method.
            return processTriggerRequest(rtspMessage, triggerMethod);
        }
        return processSetParameterM4(rtspMessage);
    }

    /**
     * The listener hears onDisconnect before the TEARDOWN goes out. waitState 8 routes the reply
     * to processTeardownResponse, which notifies the listener a second time.
     */
    private void sendTeardown() {
        // Notify HiSight close player to release.
        listener.onDisconnect();
        String teardown = RtspMessageBuilder.buildTeardown(++cseq, sessionId);
        rtspClient.sendRtspRequest(teardown);
        waitState = 8;
    }

    /**
     * On a 200 reply, takes the session id and the ports from the transport header, wraps the
     * negotiated video fields into MediaFormats and passes capability and ports to onNegotiate.
     * Example: a transport of ...;server_port=5000;rtcp_port=5001;remotectl_port=7000 gives server
     * 5000, rtcp 5001 and control 7000. A key that is absent leaves its port at 0.
     */
    private boolean processSetupResponse(RtspMessage response) {
        int statusCode = response.getStatusCode();
        if (statusCode != 200) {
            // Process error.
            return false;
        }

        String session = response.getHeaders().get("session");
        // A missing session header is only logged: the previous sessionId, which is empty after
        // start, is kept and negotiation goes on.
        if (session == null) {
            // Process error.
            HiSightLog.error(TAG, "session is null");
        } else {
            sessionId = session;
        }

        // Parse server address, port and ctl port.
        String transport = response.getHeaders().get("transport");
        // Without a transport header no ports are known, so onNegotiate is not called.
        if (transport == null) {
            return false;
        }

        // Parse server port.
        int serverPort = 0;
        String[] serverStrs = transport.split("server_port=");

        if (serverStrs.length > 1) {
            String portPart = serverStrs[1];
            String[] serverCtl = portPart.split(";");
            if (serverCtl.length > 0) {
                serverPort = RtspMessage.parseInt(serverCtl[0]);
            }
        }

        // Parse ctl port.
        int remoteCtlPort = 0;
        String[] ctlStrs = transport.split("remotectl_port=");
        if (ctlStrs.length > 1) {
            remoteCtlPort = RtspMessage.parseInt(ctlStrs[1]);
        }

        // Parse Rtcp port
        int rtcpPort = 0;
        String[] rtcpStrs = transport.split("rtcp_port=");
        if (rtcpStrs.length > 1) {
            String[] rtcpArr = rtcpStrs[1].split(";");
            if (rtcpArr.length > 0) {
                rtcpPort = RtspMessage.parseInt(rtcpArr[0]);
            }
        }

        // Width, height, codecs and fps are whatever processVideoInfo left, or the field defaults
        // of -1, -1, 0 and 30 if no video formats were negotiated.
        MediaFormats mediaFormats = new MediaFormats(videoWidth, videoHeight, videoCodecs, videoFps,
            capability.getVideoMode());
        capability.setMediaFormats(mediaFormats);
        capability.setRtcpPort(rtcpPort);

        listener.onNegotiate(capability, serverPort, remoteCtlPort);
        return true;
    }

    /**
     * Only checks for status 200; state was already set to 3 by onPlayRequest.
     */
    private boolean processPlayResponse(RtspMessage response) {
        int statusCode = response.getStatusCode();
        if (statusCode != 200) {
            return false;
        }
        return true;
    }

    /**
     * Only the status is checked, and no state changes either way.
     */
    private boolean processPauseResponse(RtspMessage response) {
        int statusCode = response.getStatusCode();
        if (statusCode != 200) {
            return false;
        }
        return true;
    }

    /**
     * A 200 reply puts state back to 0, so onResponse ignores any further replies until start runs
     * again.
     */
    private boolean processTeardownResponse(RtspMessage response) {
        int statusCode = response.getStatusCode();
        if (statusCode != 200) {
            return false;
        }

        // Transfer state.
        state = 0;

        // Notify HiSight close player to release.
        listener.onDisconnect();
        return true;
    }

    /**
     * A 200 reply cancels the timeout that sendKeepAlive started. Any other code leaves that
     * timeout running and returns false.
     */
    private boolean processKeepAliveResponse(RtspMessage response) {
        int statusCode = response.getStatusCode();
        if (statusCode != 200) {
            HiSightLog.error(TAG,
                "sendM10 response status is not 200 ok, status code is " + response.getStatusCode());
            return false;
        }

        // Cancel keep alive timeout event when receive detect response.
        rtspClient.cancelKeepAliveTimeout();
        LogFormat.logWithValue(new StringBuilder("process keep alive response, seq : "), keepAliveSeq, TAG);
        return true;
    }

    /**
     * Parses his_video_formats as ';'-separated "key value" pairs. Example: width 1280; height
     * 720; codecs 1; fps 60; gop 120 sets a 1280 by 720 size, codecs 1, fps 60 and gop 120. The
     * same map then goes to processSinkBitrate.
     */
    private void processVideoInfo(RtspMessage rtspMessage) {
        String videoInfoStr = rtspMessage.getHeaders().get("his_video_formats");
        if (videoInfoStr == null) {
            HiSightLog.debug(TAG, "processVideoInfo, his_video_formats is not included,"
                + "using default value.");
            return;
        }

        HiSightLog.debug(TAG, videoInfoStr);
        HashMap<String, String> videoInfoMap = parseParameters(videoInfoStr);
        // A value of none, or one with no usable pairs, returns before processSinkBitrate, so the
        // bitrate is left untouched.
        if ("none".equals(videoInfoStr) || videoInfoMap.isEmpty()) {
            // Process error.
            HiSightLog.debug(TAG, "process video info, his_video_formats is null");
            return;
        }

        if (videoInfoMap.containsKey("width") && videoInfoMap.containsKey("height")) {
            videoWidth = RtspMessage.parseInt(videoInfoMap.get("width"));
            videoHeight = RtspMessage.parseInt(videoInfoMap.get("height"));
            LogFormat.logWithValue(new StringBuilder("parse video width is ").append(videoWidth)
                .append(", video height is "), videoHeight, TAG);
        }

        // Checked even when the keys were absent. A first negotiation without width and height
        // therefore falls back to 1920 by 720, and later calls keep the last parsed size.
        if (videoWidth == -1 || videoHeight == -1) {
            videoWidth = 1920;
            videoHeight = 720;
            HiSightLog.debug(TAG, "select default width and height");
        }

        if (videoInfoMap.containsKey("codecs")) {
            videoCodecs = RtspMessage.parseInt(videoInfoMap.get("codecs"));
            LogFormat.logWithValue(new StringBuilder("codecs is "), videoCodecs, TAG);
            // A -1 from parseInt is treated as a parse failure and stored as 0.
            if (videoCodecs == -1) {
                HiSightLog.error(TAG, "parse video codecs error : " + videoInfoMap.get("sampling"));
                videoCodecs = 0;
            }
        }

        if (videoInfoMap.containsKey("fps")) {
            videoFps = RtspMessage.parseInt(videoInfoMap.get("fps"));
            LogFormat.logWithValue(new StringBuilder("fps is "), videoFps, TAG);
            if (videoFps == -1) {
                HiSightLog.error(TAG, "parse video fps error : " + videoInfoMap.get("sampling"));
                videoFps = 0;
            }
        }

        if (videoInfoMap.containsKey("gop")) {
            int videoGop = RtspMessage.parseInt(videoInfoMap.get("gop"));
            HiSightLog.debug(TAG, "gop is " + videoGop);
            // Example: gop 60 is stored, while gop 10 is ignored and the capability keeps its
            // previous gop; -1 is passed on as it is.
            if (videoGop == -1 || (videoGop >= 30 && videoGop <= 600)) {
                // if error and value interval is allowed
                capability.setGop(videoGop);
            }
        }

        processSinkBitrate(videoInfoMap);
    }

    /**
     * Rebuilds the feature set from the integers after input_feature_set= up to the next ';',
     * split on ", ". Example: input_feature_set=1, 3, x; stores 1 and 3 and logs x. The set is
     * cleared first, so any earlier failure leaves it empty.
     */
    private void processFeatureSet(RtspMessage rtspMessage) {
        capability.getFeatureSet().clear();
        String featureStr = rtspMessage.getHeaders().get("his_feature");
        if (featureStr == null) {
            HiSightLog.error(TAG, "processFeatureSet, not include his_feature.");
            return;
        }
        String featureList = getSubString(featureStr, "input_feature_set=");
        if (featureList == null) {
            HiSightLog.error(TAG, "processFeatureSet, not include input_feature_set.");
            return;
        }
        String[] inputFeatureSet = featureList.trim()
            .split(", ");
        for (String feature : inputFeatureSet) {
            if (TextUtils.isEmpty(feature)) {
                continue;
            }
            HiSightLog.debug(TAG, "FeatureSet is " + feature);
            try {
                capability.getFeatureSet().add(Integer.valueOf(feature));
            } catch (NumberFormatException e) {
                HiSightLog.error(TAG, "processFeatureSet, invalid feature " + feature);
            }
        }
    }

    /**
     * Sets the VTP mode, ignoring letter case: supportAV gives 2 and supported gives 1. Anything
     * else, including an absent header, gives 0.
     */
    private void processVtp(RtspMessage rtspMessage) {
        String vtpStr = rtspMessage.getHeaders().get("his_vtp");
        if (null == vtpStr) {
            HiSightLog.debug(TAG, "Negotiated result not support vtp.");
            capability.setVtpMode(0);
            return;
        }

        if ("supportAV".equalsIgnoreCase(vtpStr)) {
            capability.setVtpMode(2);
            HiSightLog.debug(TAG, "Negotiated Vtp result is " + capability.getVtpMode());
            return;
        }

        if ("supported".equalsIgnoreCase(vtpStr)) {
            capability.setVtpMode(1);
            HiSightLog.debug(TAG, "Negotiated result support vtp for video " + capability.getVtpMode());
            return;
        }
        HiSightLog.debug(TAG, "Negotiated result carries invalid vtp flag " + vtpStr);
        capability.setVtpMode(0);
    }

    /**
     * Matches the peer's input categories against local support. It returns true without changes
     * when his_uibc_capability is absent. It returns false, which makes the caller reset UIBC,
     * when local UIBC is off, the category list is missing or names neither HIDC nor GENERIC, or a
     * category both sides support lacks a peer or local list.
     */
    private boolean processUibc(RtspMessage rtspMessage) {
        String hisUibcStr = rtspMessage.getHeaders().get("his_uibc_capability");
        if (hisUibcStr == null) {
            HiSightLog.error(TAG, "not find his_uibc_capability.");
            return true;
        }
        if (!capability.isUibcSupported()) {
            HiSightLog.error(TAG, "processUibc, local not support uibc.");
            return false;
        }

        String inputCategoryList = getSubString(hisUibcStr, "input_category_list=");
        if (null == inputCategoryList) {
            HiSightLog.error(TAG, "processUibc, not include input_category_list.");
            return false;
        }
        // These are substring checks, so a list such as GENERIC, HIDC enables both branches below.
        if (!inputCategoryList.contains("HIDC")
            && !inputCategoryList.contains("GENERIC")) {
            HiSightLog.error(TAG, "processUibc, input_category_list not HIDC or GENERIC.");
            return false;
        }

        // Each category is filled only if the local capability supports it: generic goes to list
        // type 1 and HIDC to type 2.
        if (inputCategoryList.contains("GENERIC") && capability.isGenericSupported()) {
            String genericList = getSubString(hisUibcStr, "generic_cap_list=");
            if (genericList == null) {
                HiSightLog.error(TAG, "processUibc, no generic_cap_list.");
                return false;
            }
            if (capability.getGenericList().isEmpty()) {
                // Sink own generic_cap_list is not empty if it has declared generic capability.
                HiSightLog.error(TAG, "processUibc, local get generic list is empty.");
                return false;
            }

            fillCategoryList(genericList, 1);
        }

        if (inputCategoryList.contains("HIDC") && capability.isHidcSupported()) {
            String hidcList = getSubString(hisUibcStr, "hidc_cap_list=");
            if (hidcList == null) {
                HiSightLog.error(TAG, "processUibc, no hidc_cap_list.");
                return false;
            }

            if (capability.getHidcList().isEmpty()) {
                // Sink own hidc_cap_list is not empty if it has declared hidc capability.
                HiSightLog.error(TAG, "processUibc, local hidcList is empty.");
                return false;
            }

            fillCategoryList(hidcList, 2);
        }
        // The vendor list is optional, and it is filled whatever the local flags say.
        String vendorList = getSubString(hisUibcStr, "vendor_cap_list=");

        if (vendorList != null) {
            fillCategoryList(vendorList, 3);
        }
        return true;
    }

    private void processCapabilityOfOtherBusiness(RtspMessage message) {
        String capabilityOfPlayerController = message.getHeaders().get("his_player_controller_capability");
        String capabilityOfMedia = message.getHeaders().get("his_media_capability");
        HiSightLog.debug(TAG, "process module custom params " + capabilityOfPlayerController + capabilityOfMedia);
        listener.onModuleCustomParams(capabilityOfPlayerController, capabilityOfMedia);
    }

    /**
     * Routes a reply by waitState alone and never by the reply's CSeq. Replies to sendTrigger and
     * sendEventChange, which set no waitState, reach whichever handler the last tracked request
     * left in place. Only waitState 10 is cleared after handling, and that auth reply is accepted
     * without its status being checked.
     */
    @Override
    public boolean onResponse(RtspMessage message) {
        boolean bRet = false;
        // Rejects any reply that arrives before start, or after a successful TEARDOWN reply.
        if (state == 0) {
            HiSightLog.error(TAG, "onResponse error, not send any request. now state is " + state);
            return bRet;
        }

        if (waitState == 2) {
            bRet = processGetParameterResponse(message);
        } else if (waitState == 6) {
            bRet = processSetupResponse(message);
        } else if (waitState == 7) {
            bRet = processPlayResponse(message);
        } else if (waitState == 8) {
            bRet = processTeardownResponse(message);
        } else if (waitState == 9) {
            bRet = processPauseResponse(message);
        } else if (waitState == 10) {
            waitState = 0;
            bRet = true;
        } else if (waitState == 11) {
            bRet = processKeepAliveResponse(message);
        } else {
            HiSightLog.error(TAG,
                "onResponse unrecognized state, mState= " + state + "Wait= " + waitState);
        }

        if (bRet) {
            return bRet;
        }
        HiSightLog.error(TAG, "onResponse failed. mState= " + state + "Wait= " + waitState);
        return bRet;
    }

    /**
     * Handles the reply to the M3 request sent after OPTIONS. Only a 200 status is accepted, and
     * the body is not read.
     */
    private boolean processGetParameterResponse(RtspMessage rtspMessage) {
        int statusCode = rtspMessage.getStatusCode();
        if (statusCode != 200) {
            return false;
        }
        return true;
    }

    /**
     * port is the VTP or allocated port that processSetup chose, and waitState 6 sends the reply
     * to processSetupResponse.
     */
    private void sendSetup(int port) {
        String setup = RtspMessageBuilder.buildSetup(++cseq, sessionId, port);
        rtspClient.sendRtspRequest(setup);
        waitState = 6;
    }

    /**
     * Needs start to have created rtspClient first; the net manager then schedules the keep-alive
     * detection.
     */
    public void onDetectKeepAlive() {
        rtspClient.startKeepAlive();
        HiSightLog.debug(TAG, "detect keep alive feature, schedule sink detection.");
    }

    /**
     * Sends the M3 GET_PARAMETER built from the local capability, and waitState 2 routes its reply
     * to processGetParameterResponse.
     */
    private void sendM3Request() {
        String message = RtspMessageBuilder.buildGetParameterRequest(++cseq, capability);
        rtspClient.sendRtspRequest(message);
        waitState = 2;
    }

    /**
     * version is passed unchanged from onPlayRequest to the PLAY builder.
     */
    private void sendPlay(int version) {
        HiSightLog.debug(TAG, "send play option request");
        String play = RtspMessageBuilder.buildPlay(++cseq, sessionId, version);
        rtspClient.sendRtspRequest(play);
        waitState = 7; // play
    }

    /**
     * Sends TEARDOWN and closes the socket right after handing it to the net manager. The return
     * value is always 0.
     */
    public int teardown() {
        HiSightLog.error(TAG, "HiSight send teardown and close peer.");
        sendTeardown();
        rtspClient.closeSocket();
        return 0;
    }

    /**
     * Sends a trigger with the given action, but its reply is not tracked; always returns 0.
     */
    public int onTriggerRequest(int action) {
        HiSightLog.debug(TAG, "receive sink send trigger request");
        sendTrigger(action);
        return 0;
    }

    /**
     * Sends PAUSE and sets waitState 9; always returns 0.
     */
    public int pausePlayback() {
        sendPause();
        return 0;
    }

    private void sendTrigger(int action) {
        HiSightLog.debug(TAG, "send trigger request");
        String triggerMessage = RtspMessageBuilder.buildTrigger(++cseq, sessionId, action);
        rtspClient.sendRtspRequest(triggerMessage);
    }

    /**
     * The cseq is consumed even if the built message is empty. After sending, keepAliveSeq,
     * waitState 11 and the timeout are set whether or not the send succeeded.
     */
    public boolean sendKeepAlive() {
        String message = RtspMessageBuilder.buildKeepAlive(++cseq, capability.getVersion());
        if (TextUtils.isEmpty(message)) {
            HiSightLog.error(TAG, "sendM10 keep alive request string is null");
            return false;
        }

        keepAliveSeq = cseq;
        LogFormat.logWithValue(new StringBuilder("sendM10, current keep alive seq : "), keepAliveSeq, TAG);
        boolean isSuccess = rtspClient.sendRtspRequest(message);
        waitState = 11;
        rtspClient.startKeepAliveTimeout();
        return isSuccess;
    }

    /**
     * Loss of the peer is reported to the listener only as a generic error.
     */
    @Override
    public void onPeerGone() {
        HiSightLog.error(TAG, "PeerGone notifyError");
        listener.onNotifyError();
    }

    /**
     * Sets state 3 before sending PLAY, and always returns true whatever the send did.
     */
    public boolean onPlayRequest(int version) {
        state = 3;
        HiSightLog.debug(TAG, "receive sink play request");
        sendPlay(version);
        return true;
    }

    /**
     * Splits on ';' and then splits each trimmed entry at its first space into key and value.
     * Example: " width 1920; fps 30;" gives {width=1920, fps=30}. An entry with no space, such as
     * gop, is logged and skipped, and a repeated key keeps its last value.
     */
    private HashMap<String, String> parseParameters(String parameterStr) {
        HashMap<String, String> aVHashMap = new HashMap<>(16);
        String[] parameters = parameterStr.trim().split(";");
        for (String parameter : parameters) {
            if (TextUtils.isEmpty(parameter)) {
                HiSightLog.debug(TAG, "parameterStr has empty string" + parameterStr);
                continue;
            }
            parameter = parameter.trim();
            if (parameter.contains(" ")) {
                String firstStr = parameter.substring(0, parameter.indexOf(" "));
                // The value keeps everything after the first space, so codecs 1 2 maps codecs to
                // "1 2".
                String secondStr = parameter.substring(parameter.indexOf(" "));
                aVHashMap.put(firstStr.trim(), secondStr.trim());
            } else {
                HiSightLog.error(TAG, "parameter is wrong format, parameter is " + parameter
                    + ", full parameter string is " + parameterStr + "continue to parse other parameters");
                // don't return ,because parse other parameters.
                continue;
            }
        }
        return aVHashMap;
    }

    /**
     * Sends PAUSE with the current session id, and waitState 9 routes its reply to
     * processPauseResponse.
     */
    private void sendPause() {
        HiSightLog.debug(TAG, "send pause option request");
        String pause = RtspMessageBuilder.buildPause(++cseq, sessionId);
        rtspClient.sendRtspRequest(pause);
        waitState = 9; // pause
    }

    /**
     * Sends the local algorithm list and its version. waitState 10 makes the reply clear waitState
     * to 0 without any other checks.
     */
    @Override
    public void startAuthNegotiation() {
        if (authEnabled) {
            String authStr = AlgorithmInfo.getAlgorithmString();
            int algVersion = AlgorithmInfo.getVersion();
            HiSightLog.error(TAG, "AuthNeg: Get algStr is " + authStr + ",version " + algVersion);
            String message = RtspMessageBuilder.buildAuthRequest(authStr, ++cseq, algVersion);
            rtspClient.sendRtspRequest(message);
            waitState = 10;
        }
    }

    /**
     * State changes reported by the net manager are ignored here.
     */
    @Override
    public void onStateChange(int hiSightState) {
        return;
    }

    /**
     * Passes the net manager's keep-alive timestamp straight to the listener's detection callback.
     */
    @Override
    public void onTimeKeepAlive(long timeStamp) {
        HiSightLog.debug(TAG, "onTimeKeepAlive notify detection");
        listener.onDetection(timeStamp);
    }

    /**
     * Must be called before any peer message is handled. The given object is then mutated by the
     * negotiation methods rather than replaced.
     */
    public void setCapability(SinkCapability aVMessage) {
        capability = aVMessage;
    }

    public void setEncryptKey(String encryptKey) {
        capability.setControllerCapability(encryptKey);
    }

    /**
     * Replaces one of the capability's lists with the ", "-separated entries: type 1 is generic, 2
     * is HIDC and 3 is vendor. Example: "Keyboard, Mouse" clears the target list and stores both
     * entries. Any other type is logged and nothing is stored.
     */
    private void fillCategoryList(String stringList, int listType) {
        LinkedList<String> listToStore;
        // clear exist data
        if (listType == 2) {
            listToStore = capability.getHidcList();
            listToStore.clear();
        } else if (listType == 1) {
            listToStore = capability.getGenericList();
            listToStore.clear();
        } else if (listType == 3) {
            listToStore = capability.getVendorList();
            listToStore.clear();
        } else {
            HiSightLog.error(TAG, "clear list, list type is " + listType);
        }

        // set data
        String[] recGenericList = stringList.split(", ");
        for (String recGeneric : recGenericList) {
            if (listType == 2) {
                listToStore = capability.getHidcList();
            } else if (listType == 1) {
                listToStore = capability.getGenericList();
            } else if (listType == 3) {
                listToStore = capability.getVendorList();
            } else {
                HiSightLog.error(TAG, "split string, list type is " + listType);
                continue;
            }
            listToStore.add(recGeneric);
        }
    }

    /**
     * Creates a fresh net manager bound to this callback and clears the session id before
     * connecting, so a restart does not reuse an earlier SETUP's session. State becomes 1 only
     * after sendRequest returns.
     */
    public void start(String peerName, String peerUri, int peerPort, byte[] data) {
        rtspClient = new RtspNetManager(this);
        sessionId = "";
        rtspClient.sendRequest(peerName, peerUri, peerPort, false, data);
        state = 1;
        uri = peerName;
        HiSightLog.debug(TAG, "start ctl now, the legality of input is " + (data != null));
    }

    /**
     * Returns the text between key and the next ';'. Example: for "input_category_list=GENERIC,
     * HIDC;generic_cap_list=Mouse;" and key input_category_list= it returns "GENERIC, HIDC". It
     * returns null when the key is absent, nothing follows it, no ';' follows it, or the value is
     * empty, so a value must end with ';' to be found.
     */
    private String getSubString(String parameterStr, String key) {
        int subStringIndex = parameterStr.indexOf(key);
        if (subStringIndex == -1) {
            HiSightLog.debug(TAG, "GetSpecificStr, Peer not have " + key);
            return null;
        }
        String subString = parameterStr.substring(subStringIndex + key.length());
        if (subString.length() == 0) {
            HiSightLog.debug(TAG, "GetSpecificStr, Peer have wrong format.");
            return null;
        }
        int flagIndex = subString.indexOf(";");
        if (flagIndex == -1) {
            HiSightLog.debug(TAG, "GetSpecificStr, Peer not have end flag.");
            return null;
        }
        subString = subString.substring(0, flagIndex);
        if (subString.length() == 0) {
            HiSightLog.debug(TAG, "GetSpecificStr, Peer have wrong " + key);
            return null;
        }
        HiSightLog.debug(TAG, "GetSpecificStr is " + subString);
        return subString;
    }

    /**
     * The cseq is consumed even when the builder returns an empty string, and the reply is not
     * tracked through waitState.
     */
    public boolean sendEventChange(int sinkId, int event, String data) {
        HiSightLog.info(TAG, "module " + sinkId + " send event " + event);
        String eventStr = RtspMessageBuilder.buildEventChange(sinkId, event, data, sessionId, ++cseq);
        if (TextUtils.isEmpty(eventStr)) {
            HiSightLog.error(TAG, "send event change message is null");
            return false;
        }

        return rtspClient.sendRtspRequest(eventStr);
    }

    /**
     * Dispatches on the method prefix of the start line. An unknown method, or any handler that
     * returns false, notifies the listener of an error.
     */
    @Override
    public boolean onRequest(RtspMessage rtspMessage) {
        boolean isSuccess = false;
        if (rtspMessage.getStartLine().startsWith("OPTIONS")) {
            isSuccess = processOptions(rtspMessage);
        } else if (rtspMessage.getStartLine().startsWith("GET_PARAMETER")) {
            isSuccess = processGetParameterRequest(rtspMessage);
        } else if (rtspMessage.getStartLine().startsWith("SET_PARAMETER")) {
            isSuccess = processSetParameterRequest(rtspMessage);
        } else if (rtspMessage.getStartLine().startsWith("ANNOUNCE")) {
            isSuccess = processAnnounce(rtspMessage);
        } else {
            HiSightLog.error(TAG, "request format error");
        }

        if (!isSuccess) {
            HiSightLog.error(TAG, "onProcess Request notify error");
            listener.onNotifyError();
        }
        return isSuccess;
    }

    /**
     * Acknowledges the trigger with 200 OK before acting on it. SETUP starts port selection and a
     * SETUP request, and PLAY and PAUSE are passed to the listener. TEARDOWN sets state 2 and
     * notifies disconnect without sending a TEARDOWN, and an event change is forwarded. Unknown
     * methods are only logged and still return true.
     */
    private boolean processTriggerRequest(RtspMessage rtspMessage, String triggerMethod) {
        HiSightLog.debug(TAG, "processSetParameterM5.");
        String message = RtspMessageBuilder.buildResponse(rtspMessage, "200 OK");
        rtspClient.sendRtspRequest(message);

        // These are contains checks made in this order, so a method string that names several
        // commands runs only the first match.
        if (triggerMethod.contains("SETUP")) {
            HiSightLog.debug(TAG, "receive setup request");
            return processSetup();
        } else if (triggerMethod.contains("PLAY")) {
            HiSightLog.debug(TAG, "receive play request");
            listener.requestPlay();
            return true;
        } else if (triggerMethod.contains("TEARDOWN")) {
            state = 2;
            // Notify HiSight close player to release.
            listener.onDisconnect();
            return true;
        } else if (triggerMethod.contains("PAUSE")) {
            HiSightLog.debug(TAG, "receive pause request");
            listener.requestPause();
            return true;
        } else if (triggerMethod.contains("SEND_EVENT_CHANGE")) {
            // Send event change to module.
            processEventChange(rtspMessage);
            return true;
        } else {
            HiSightLog.error(TAG, "receive unrecognized request " + triggerMethod);
            return true;
        }
    }

    /**
     * With VTP enabled, the listener supplies a port for the VTP mode, and a result of -1 aborts,
     * which onRequest reports as an error. Otherwise allocatePort supplies the port, and its
     * result is not checked.
     */
    private boolean processSetup() {
        int vtpPort = -1;
        if (capability.isVtpEnabled()) {
            HiSightLog.info(TAG, "start vtp server");
            vtpPort = listener.getPort(capability.getVtpMode());
            if (vtpPort == -1) {
                HiSightLog.error(TAG, "start vtp server failed");
                return false;
            }
        } else {
            vtpPort = listener.allocatePort();
        }

        // Send setup request.
        sendSetup(vtpPort);
        return true;
    }
}
