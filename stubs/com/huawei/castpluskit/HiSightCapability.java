// Stand-in for the Huawei Cast+ Kit sink SDK (com.huawei.castpluskit, not served): what the sink asks of the source's stream (sizes, codec,
// fps, gop, dpi, bitrates, MediaCodec configure flag and extra MediaFormat keys). 0 means "use the default".
package com.huawei.castpluskit;

import java.util.HashMap;

public class HiSightCapability {
    private final int videoWidth;
    private final int videoHeight;
    private final int screenWidth;
    private final int screenHeight;
    private int videoFps;
    private int mediaCodecConfigureFlag;
    private final HashMap<String, Integer> mediaFormatIntegerMap = new HashMap<>();
    private final HashMap<String, Float> mediaFormatFloatMap = new HashMap<>();
    private final HashMap<String, Long> mediaFormatLongMap = new HashMap<>();
    private final HashMap<String, String> mediaFormatStringMap = new HashMap<>();

    public HiSightCapability(int videoWidth, int videoHeight, int screenWidth, int screenHeight) {
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    public int getVideoFps() {
        return videoFps;
    }

    public void setVideoFps(int videoFps) {
        this.videoFps = videoFps;
    }

    public int getMediaCodecConfigureFlag() {
        return mediaCodecConfigureFlag;
    }

    public void setMediaCodecConfigureFlag(int mediaCodecConfigureFlag) {
        this.mediaCodecConfigureFlag = mediaCodecConfigureFlag;
    }

    /** 0: H.264, the only codec the app asks for. */
    public int getVideoCodecType() {
        return 0;
    }

    public int getVideoGop() {
        return 0;
    }

    public int getDisplayDpi() {
        return 0;
    }

    public int getVideoBitrate() {
        return 0;
    }

    public int getMinVideoBitrate() {
        return 0;
    }

    public int getMaxVideoBitrate() {
        return 0;
    }

    public boolean getIsSupportRemoteCtrl() {
        return true;
    }

    public HashMap<String, Integer> getMediaFormatIntegerMap() {
        return mediaFormatIntegerMap;
    }

    public HashMap<String, Float> getMediaFormatFloatMap() {
        return mediaFormatFloatMap;
    }

    public HashMap<String, Long> getMediaFormatLongMap() {
        return mediaFormatLongMap;
    }

    public HashMap<String, String> getMediaFormatStringMap() {
        return mediaFormatStringMap;
    }

    @Override
    public String toString() {
        return "HiSightCapability{" + videoWidth + "x" + videoHeight + "@" + videoFps + "}";
    }
}
