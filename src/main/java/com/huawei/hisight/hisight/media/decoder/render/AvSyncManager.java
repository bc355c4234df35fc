package com.huawei.hisight.hisight.media.decoder.render;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Latest audio/video sync timestamps by type: 1 audio {capture, presentation, receive} written by
 * the app, 2 video {pts, expected render, now, min spd, max spd} written by the decoder.
 */
public class AvSyncManager {
    public static final int TYPE_AUDIO = 1;
    public static final int TYPE_VIDEO = 2;
    private final ConcurrentHashMap<Integer, long[]> timestamps = new ConcurrentHashMap<>();

    public long[] getTimestamps(int type) {
        long[] values = timestamps.get(type);
        return values == null ? null : values.clone();
    }

    public void setTimestamps(int type, long[] values) {
        if (values != null) {
            timestamps.put(type, values.clone());
        }
    }

    public long[] getAudioTimestamps() {
        return getTimestamps(TYPE_AUDIO);
    }

    public void updateVideoTimestamps(long pts, long expectedUs, long nowUs, long minSpd, long maxSpd) {
        timestamps.put(TYPE_VIDEO, new long[] {pts, expectedUs, nowUs, minSpd, maxSpd});
    }

    /** The video timestamps published at a sync step. */
    public long[] getSyncInfo(int step) {
        return getTimestamps(TYPE_VIDEO);
    }
}
