package com.huawei.hisight.hisight.rtsp.net;

import com.huawei.hisight.hisight.media.MediaFormats;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.Set;

/**
 * The sink's side of a session: what it offers to the source over RTSP, and what was negotiated
 * (version, video size and rate, UIBC lists, VTP, encryption, ports). MediaFormats built at SETUP
 * receive the codec configure flag and the extra MediaFormat keys.
 */
public class SinkCapability {
    private double protocolVersion = 1.0;
    private String version = "1.0";
    private int deviceType;
    private int vtpFlag;
    private int vtpMode;
    private int networkType;
    private int frequency;
    private final Set<Integer> featureSet = new LinkedHashSet<>();
    private String mediaCapability;
    private String controllerCapability;
    private int videoWidth = 1920;
    private int videoHeight = 1080;
    private int videoGop;
    private int videoFps = 30;
    private int videoCodecType;
    private int screenWidth;
    private int screenHeight;
    private int displayDpi;
    private int videoBitrate;
    private int minVideoBitrate;
    private int maxVideoBitrate;
    private int audioCodecs;
    private int algorithmId;
    private int rtcpPort;
    private int mediaCodecConfigureFlag;
    private HashMap intParams = new HashMap<>();
    private HashMap floatParams = new HashMap<>();
    private HashMap longParams = new HashMap<>();
    private HashMap stringParams = new HashMap<>();
    private MediaFormats mediaFormats;
    private boolean uibcSupported = true;
    private final LinkedList<String> genericList = new LinkedList<>();
    private final LinkedList<String> hidcList = new LinkedList<>();
    private final LinkedList<String> vendorList = new LinkedList<>();

    public SinkCapability() {
        genericList.add("SingleTouch");
        genericList.add("MultiTouch");
        genericList.add("Mouse");
        hidcList.add("Keyboard");
        hidcList.add("Mouse");
    }

    public double getProtocolVersion() {
        return protocolVersion;
    }

    public void setProtocolVersion(double protocolVersion) {
        this.protocolVersion = protocolVersion;
    }

    /** The HiSight version of the source (his_version). */
    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public String getDeviceLabel() {
        return "type " + deviceType;
    }

    /** VTP offered by the sink: 0 none, 2 audio and video. */
    public int getVtpFlag() {
        return vtpFlag;
    }

    public void setVtpFlag(int vtpFlag) {
        this.vtpFlag = vtpFlag;
    }

    /** VTP accepted by the source: 0 none, 1 video, 2 audio and video. */
    public int getVtpMode() {
        return vtpMode;
    }

    public void setVtpMode(int vtpMode) {
        this.vtpMode = vtpMode;
    }

    public boolean isVtpEnabled() {
        return vtpFlag > 0 && vtpMode > 0;
    }

    public boolean isVtpSupported() {
        return isVtpEnabled();
    }

    public boolean isFtEnabled() {
        return isVtpEnabled();
    }

    public int getNetworkType() {
        return networkType;
    }

    public int getFrequency() {
        return frequency;
    }

    public void setFrequency(int frequency) {
        this.frequency = frequency;
        networkType = frequency > 4900 ? 2 : 1;
    }

    public Set<Integer> getFeatureSet() {
        return featureSet;
    }

    public String getMediaCapability() {
        return mediaCapability;
    }

    public void setMediaCapability(String mediaCapability) {
        this.mediaCapability = mediaCapability;
    }

    /** The media capability JSON that MediaFormats parses. */
    public String getVideoMode() {
        return mediaCapability;
    }

    public String getControllerCapability() {
        return controllerCapability;
    }

    public void setControllerCapability(String controllerCapability) {
        this.controllerCapability = controllerCapability;
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public void setVideoWidth(int videoWidth) {
        this.videoWidth = videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    public void setVideoHeight(int videoHeight) {
        this.videoHeight = videoHeight;
    }

    public int getVideoGop() {
        return videoGop;
    }

    public void setVideoGop(int videoGop) {
        this.videoGop = videoGop;
    }

    public void setGop(int gop) {
        videoGop = gop;
    }

    public int getVideoFps() {
        return videoFps;
    }

    public void setVideoFps(int videoFps) {
        this.videoFps = videoFps;
    }

    public int getVideoCodecType() {
        return videoCodecType;
    }

    public void setVideoCodecType(int videoCodecType) {
        this.videoCodecType = videoCodecType;
    }

    public void setScreenWidth(int screenWidth) {
        this.screenWidth = screenWidth;
    }

    public void setScreenHeight(int screenHeight) {
        this.screenHeight = screenHeight;
    }

    public void setDisplayDpi(int displayDpi) {
        this.displayDpi = displayDpi;
    }

    public int getVideoBitrate() {
        return videoBitrate;
    }

    public void setVideoBitrate(int videoBitrate) {
        this.videoBitrate = videoBitrate;
    }

    public void setBitrate(int bitrate) {
        videoBitrate = bitrate;
    }

    public int getMinVideoBitrate() {
        return minVideoBitrate;
    }

    public void setMinVideoBitrate(int minVideoBitrate) {
        this.minVideoBitrate = minVideoBitrate;
    }

    public void setVbrMin(int vbrMin) {
        minVideoBitrate = vbrMin;
    }

    public int getMaxVideoBitrate() {
        return maxVideoBitrate;
    }

    public void setMaxVideoBitrate(int maxVideoBitrate) {
        this.maxVideoBitrate = maxVideoBitrate;
    }

    public void setVbrMax(int vbrMax) {
        maxVideoBitrate = vbrMax;
    }

    public int getAudioCodecs() {
        return audioCodecs;
    }

    public void setAudioCodecs(int audioCodecs) {
        this.audioCodecs = audioCodecs;
    }

    public int getAlgorithmId() {
        return algorithmId;
    }

    public void setAlgorithmId(int algorithmId) {
        this.algorithmId = algorithmId;
    }

    /** The encryption the media packets use (the negotiated algorithm id, 0 for none). */
    public int getSinkParams() {
        return algorithmId;
    }

    public int getRtcpPort() {
        return rtcpPort;
    }

    public void setRtcpPort(int rtcpPort) {
        this.rtcpPort = rtcpPort;
    }

    /** The source's RTCP port (rtcp_port= of the SETUP reply); 0 means no sync channel. */
    public int getTsPort() {
        return rtcpPort;
    }

    public void setMediaCodecConfigureFlag(int flag) {
        mediaCodecConfigureFlag = flag;
        if (mediaFormats != null) {
            mediaFormats.setFrameCount(flag);
        }
    }

    public void setIntParams(HashMap params) {
        intParams = params;
        if (mediaFormats != null) {
            mediaFormats.setIntParams(params);
        }
    }

    public void setFloatParams(HashMap params) {
        floatParams = params;
        if (mediaFormats != null) {
            mediaFormats.setFloatParams(params);
        }
    }

    public void setLongParams(HashMap params) {
        longParams = params;
        if (mediaFormats != null) {
            mediaFormats.setLongParams(params);
        }
    }

    public void setStringParams(HashMap params) {
        stringParams = params;
        if (mediaFormats != null) {
            mediaFormats.setStringParams(params);
        }
    }

    public MediaFormats getMediaFormats() {
        return mediaFormats;
    }

    public void setMediaFormats(MediaFormats mediaFormats) {
        this.mediaFormats = mediaFormats;
        mediaFormats.setFrameCount(mediaCodecConfigureFlag);
        mediaFormats.setIntParams(intParams);
        mediaFormats.setFloatParams(floatParams);
        mediaFormats.setLongParams(longParams);
        mediaFormats.setStringParams(stringParams);
    }

    public boolean isUibcSupported() {
        return uibcSupported;
    }

    public boolean isGenericSupported() {
        return uibcSupported && !genericList.isEmpty();
    }

    public boolean isHidcSupported() {
        return uibcSupported && !hidcList.isEmpty();
    }

    public LinkedList<String> getGenericList() {
        return genericList;
    }

    public LinkedList<String> getHidcList() {
        return hidcList;
    }

    public LinkedList<String> getVendorList() {
        return vendorList;
    }

    /** No input back channel for this session. */
    public void resetUibc() {
        uibcSupported = false;
        genericList.clear();
        hidcList.clear();
        vendorList.clear();
    }

    public String getUibcResult() {
        return uibcSupported ? "generic " + genericList + ", hidc " + hidcList + ", vendor " + vendorList : "none";
    }

    public String toDebugString() {
        return "version " + protocolVersion + ", " + videoWidth + "x" + videoHeight + "@" + videoFps + ", gop "
                + videoGop + ", codec " + videoCodecType + ", screen " + screenWidth + "x" + screenHeight + ", dpi "
                + displayDpi + ", bitrate " + videoBitrate + " [" + minVideoBitrate + ", " + maxVideoBitrate
                + "], vtp " + vtpFlag + ", features " + featureSet;
    }
}
