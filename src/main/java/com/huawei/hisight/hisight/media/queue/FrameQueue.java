package com.huawei.hisight.hisight.media.queue;

/**
 * A queue of received media frames between the receiver and a decoder.
 */
public interface FrameQueue {
    int putFrame(MediaFrame frame);

    /** Next frame, or an empty frame (null payload) when none came in time. */
    MediaFrame takeFrame();

    void seekToKeyFrame();

    void stop();

    void clear();

    void setFrameRate(int fps);

    void setAvgVideoDecoderTimeUs(long time);

    void setPeerQueue(FrameQueue peerQueue);

    void enableReceiverSpeed(boolean enable);

    void setReceiverSpeed(boolean speed, long threshold);

    long getDelayUs(long timestamp);

    void setCaching(boolean isCaching, long cacheThresholdUs);
}
