package com.huawei.hisight.hisight.media.queue;

/**
 * One depacketized audio or video frame. Times are in microseconds; the receive time is on the
 * System.nanoTime clock.
 */
public class MediaFrame {
    private final byte[] payloads;
    private final long timestamp;
    private final long rtpTimestamp;
    private final long recvTimestamp;
    private final long decryptTimeUs;
    private int flag;
    private int bufferInfoFlag;
    private boolean keyFrame;

    public MediaFrame(byte[] payloads, long timestamp, boolean keyFrame) {
        this(payloads, timestamp, 0, 0, 0, 0);
        this.keyFrame = keyFrame;
    }

    /**
     * @param accumulatedDecryptTimeUs decrypt time of slices held back before this frame
     * @param decryptTimeUs decrypt time of this frame's own payload
     */
    public MediaFrame(byte[] payloads, long timestamp, long rtpTimestamp, long recvTimestamp,
            long accumulatedDecryptTimeUs, long decryptTimeUs) {
        this.payloads = payloads;
        this.timestamp = timestamp;
        this.rtpTimestamp = rtpTimestamp;
        this.recvTimestamp = recvTimestamp;
        this.decryptTimeUs = accumulatedDecryptTimeUs + decryptTimeUs;
    }

    public byte[] getPayloads() {
        return payloads;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public long getRtpTimestamp() {
        return rtpTimestamp;
    }

    public long getRecvTimestamp() {
        return recvTimestamp;
    }

    public long getDecryptTimeUs() {
        return decryptTimeUs;
    }

    /** Time since the frame's last packet was received. */
    public long getNetDelayUs() {
        return recvTimestamp > 0 ? System.nanoTime() / 1000 - recvTimestamp : 0;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public int getBufferInfoFlag() {
        return bufferInfoFlag;
    }

    public void setBufferInfoFlag(int bufferInfoFlag) {
        this.bufferInfoFlag = bufferInfoFlag;
    }

    public boolean isKeyFrame() {
        return keyFrame;
    }

    public void setKeyFrame(boolean keyFrame) {
        this.keyFrame = keyFrame;
    }
}
