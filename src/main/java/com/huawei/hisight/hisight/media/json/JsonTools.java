/*
 * Builds JSON event messages about resolution and window mode and passes them as strings to the
 * MediaListener. Code 10005 marks a resolution change and 10009 marks use of the source
 * resolution. Each send method returns true once the listener was called, and false on rejected
 * input or a JSON error.
 */
package com.huawei.hisight.hisight.media.json;

import com.huawei.hisight.hisight.media.MediaListener;
import com.huawei.hisight.log.HiSightLog;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.LogFormat;

public class JsonTools {
    private final MediaListener listener;

    public JsonTools(MediaListener mediaListener) {
        // A null listener is only logged here, not rejected.
        if (mediaListener == null) {
            HiSightLog.error("HiSight-M-JsonTools", "ERROR : MediaListener is null");
        }
        this.listener = mediaListener;
    }

    /**
     * i is the width, i2 the height and i3 the window mode, as the log text and JSON keys show.
     */
    public boolean sendChangeResolutionWhenPlaying(int i, int i2, int i3) {
        LogFormat.appendAndLog(LogFormat.concat(i, i2, "changeResolutionWhenPlaying in, width is ", ", height is ",
                ", multiWindowMode is "), i3, "HiSight-M-JsonTools");
        // Width and height must both be positive and even.
        if (i2 <= 0 || i <= 0 || (i2 & 1) != 0 || (i & 1) != 0) {
            return false;
        }
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put("EVENT", "CHANGE_RESOLUTION_WHILE_PLAYING");
            jSONObject.put("RESOLUTION_WIDTH", i);
            jSONObject.put("RESOLUTION_HEIGHT", i2);
            jSONObject.put("WINDOW_MODE", i3);
            String jSONObject2 = jSONObject.toString();
            HiSightLog.debug("HiSight-M-JsonTools", "changeResolutionWhenPlaying, json string is " + jSONObject2);
            this.listener.onMediaNotify(10005, jSONObject2);
            return true;
        } catch (JSONException e) {
            HiSightLog.error("HiSight-M-JsonTools", "ERROR : changeResolutionWhenPlaying, JSONException : " + e.toString());
            return false;
        }
    }

    public boolean sendUseSourceResolution(int i) {
        HiSightLog.debug("HiSight-M-JsonTools", "useSourceResolution in, multiWindowMode is " + i);
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put("EVENT", "USE_SOURCE_RESOLUTION");
            jSONObject.put("WINDOW_MODE", i);
            String jSONObject2 = jSONObject.toString();
            HiSightLog.debug("HiSight-M-JsonTools", "useSourceResolution, json string is " + jSONObject2);
            // No input check comes before this call, so any window mode value is sent.
            this.listener.onMediaNotify(10009, jSONObject2);
            return true;
        } catch (JSONException e) {
            HiSightLog.error("HiSight-M-JsonTools", "ERROR : useSourceResolution, JSONException : " + e.toString());
            return false;
        }
    }
}
