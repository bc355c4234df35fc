/*
 * Holds the settings of one video stream (width, height, frame rate and the chosen codec MIME
 * type) along with flags read from a negotiation JSON string. The constructor stores the
 * dimensions, parses the JSON and then picks the codec, in that order, because the codec choice
 * reads the parsed h265 flag. Four string-keyed maps hold extra int, long, float and string
 * parameters. The getters return the maps themselves, and the setters replace them. A frame
 * counter is stored and read back for other code.
 */
package com.huawei.hisight.hisight.media;

import android.media.MediaFormat;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import com.huawei.hisight.log.HiSightLog;

public class MediaFormats {
    private static final String TAG = "HiSight-M-MediaFormats";

    private final int videoWidth;

    private final int videoHeight;

    /**
     * Numeric codec code from the caller: 1 selects AVC, 2 selects HEVC, and any other value falls
     * back to AVC with an error log, unless h265 support was negotiated.
     */
    private final int codecType;

    private final int videoFps;

    /**
     * MIME type set once by chooseVideoCodec, always either the MediaFormat AVC or the HEVC
     * constant.
     */
    private String videoCodecType;

    private int frameCount = 0;
    
    /**
     * The getter returns this same map object, so a caller's puts land directly in this object's
     * state.
     */
    private HashMap<String , Integer> intParams = new HashMap<>();

    private HashMap<String , Long> longParams = new HashMap<>();

    private HashMap<String , Float> floatParams = new HashMap<>();

    private HashMap<String , String> stringParams = new HashMap<>();

    private boolean h265Supported = false;

    private boolean sliceNumSplice = false;

    private boolean sliceNumAdvance = false;

    private boolean sliceSizeSplice = false;

    private boolean sliceSizeAdvance = false;

    /**
     * Stays true only when the negotiation string is null or is not valid JSON; once a JSON object
     * parses, a missing none_slice key turns it false.
     */
    private boolean noneSlice = true;

    /**
     * Keeps 1 unless the negotiation JSON has the matching integer key; the same holds for the
     * next field.
     */
    private int maxInputBufferSizeSliceNum = 1;

    private int maxInputBufferSizeSliceSize = 1;

    public MediaFormats(int videoWidth, int videoHeight, int videoCodecType, int videoFps,
            String negotiationInfo) {
        HiSightLog.debug(TAG, "MediaFormats in, videoWidth is : " + videoWidth
                + ", videoHeight is : " + videoHeight + ", videoCodecType is : " + videoCodecType
                + ", videoFps is : " + videoFps);

        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
        this.codecType = videoCodecType;
        this.videoFps = videoFps;
        // Parsing must come first, since chooseVideoCodec reads h265Supported, which only this
        // call sets.
        parseNegotiationInfo(negotiationInfo);
        chooseVideoCodec();
    }

    /**
     * Each flag becomes true only when its key is present and holds boolean true. A JSONException,
     * from bad JSON or a value of the wrong type, is logged; fields already assigned keep their
     * new values and the rest keep their defaults. Null input changes nothing.
     */
    private void parseNegotiationInfo(String negotiationInfo) {
        HiSightLog.debug(TAG, "solveNegotiationParams in, negotiationInfo is " + negotiationInfo);

        if (negotiationInfo != null) {
            try {
                JSONObject jsonObject = new JSONObject(negotiationInfo);
                h265Supported = jsonObject.has("h265_supported") && jsonObject.getBoolean("h265_supported");

                noneSlice = jsonObject.has("none_slice") && jsonObject.getBoolean("none_slice");
                sliceNumSplice = jsonObject.has("slice_num_splice") && jsonObject.getBoolean("slice_num_splice");
                sliceNumAdvance = jsonObject.has("slice_num_advance") && jsonObject.getBoolean("slice_num_advance");
                sliceSizeSplice = jsonObject.has("slice_size_splice") && jsonObject.getBoolean("slice_size_splice");
                sliceSizeAdvance = jsonObject.has("slice_size_advance") && jsonObject.getBoolean("slice_size_advance");

                if (jsonObject.has("max_inputbuffer_size_slice_num")) {
                    maxInputBufferSizeSliceNum = jsonObject.getInt("max_inputbuffer_size_slice_num");
                }
                if (jsonObject.has("max_inputbuffer_size_slice_size")) {
                    maxInputBufferSizeSliceSize = jsonObject.getInt("max_inputbuffer_size_slice_size");
                }
            } catch (JSONException e) {
                HiSightLog.error(TAG, "ERROR : solveNegotiationParams, " + "JSONException : " + e.toString());
            }
        } else {
            HiSightLog.error(TAG, "solveNegotiationParams negotiationInfo is null");
        }
    }

    /**
     * Negotiated h265 support overrides the caller's codec code; for example codecType 1 with
     * h265_supported true still yields HEVC.
     */
    private void chooseVideoCodec() {
        if (isH265Supported()) {
            videoCodecType = MediaFormat.MIMETYPE_VIDEO_HEVC;
        } else {
            switch (codecType) {
                case 1:  // AVC
                    videoCodecType = MediaFormat.MIMETYPE_VIDEO_AVC;
                    break;
                case 2:  // HEVC
                    videoCodecType = MediaFormat.MIMETYPE_VIDEO_HEVC;
                    break;
                default:
                    videoCodecType = MediaFormat.MIMETYPE_VIDEO_AVC;
                    HiSightLog.error(TAG, "ERROR : VideoCodecType is " + codecType + " illegal, " + "use default VideoCodecType");
                    break;
            }
        }
    }

    public int getVideoHeight() {
        HiSightLog.debug(TAG, "getVideoHeight, VideoHeight is " + videoHeight);
        return videoHeight;
    }

    public int getVideoFps() {
        HiSightLog.debug(TAG, "getVideoFps, VideoFps is " + videoFps);
        return videoFps;
    }

    public String getVideoCodecType() {
        HiSightLog.debug(TAG, "getVideoCodecType, VideoCodecType is " + videoCodecType);
        return videoCodecType;
    }

    public int getFrameCount() {
        return frameCount;
    }

    public HashMap<String, Integer> getIntParams() {
        return intParams;
    }

    public HashMap<String, Long> getLongParams() {
        return longParams;
    }

    public HashMap<String, Float> getFloatParams() {
        return floatParams;
    }

    public HashMap<String, String> getStringParams() {
        return stringParams;
    }

    public boolean isH265Supported() {
        return h265Supported;
    }

    public boolean isSliceNumSplice() {
        return sliceNumSplice;
    }

    public boolean isSliceNumAdvance() {
        return sliceNumAdvance;
    }

    public boolean isSliceSizeAdvance() {
        return sliceSizeAdvance;
    }
    
    /**
     * True when either advance flag was negotiated; the splice flags do not count.
     */
    public boolean isSliceNumAdjustable() {
        return isSliceNumAdvance() || isSliceSizeAdvance();
    }

    /**
     * Swaps in the caller's map object, so maps fetched earlier through the getter no longer
     * reflect this object; the other map setters behave the same.
     */
    public void setLongParams(HashMap longParams) {
        this.longParams = longParams;
    }

    public void setFloatParams(HashMap floatParams) {
        this.floatParams = floatParams;
    }

    public void setStringParams(HashMap stringParams) {
        this.stringParams = stringParams;
    }

    public void setFrameCount(int frameCount) {
        this.frameCount = frameCount;
    }

    public int getVideoWidth() {
        HiSightLog.debug(TAG, "getVideoWidth, VideoWidth is " + videoWidth);
        return videoWidth;
    }

    public void setIntParams(HashMap intParams) {
        this.intParams = intParams;
    }
}
