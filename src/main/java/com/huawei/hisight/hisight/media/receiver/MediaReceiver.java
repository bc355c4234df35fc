package com.huawei.hisight.hisight.media.receiver;

import android.os.Handler;
import android.os.SystemClock;

import com.huawei.hisight.hisight.media.MediaListener;
import com.huawei.hisight.hisight.media.queue.FrameQueue;
import com.huawei.hisight.hisight.media.queue.RtpDepacketizer;

/**
 * Receives one RTP stream from the source and hands each packet to the depacketizer, which fills
 * the frame queue. Subclasses provide the transport.
 */
public abstract class MediaReceiver {
    protected final RtpDepacketizer depacketizer;
    protected final MediaListener listener;
    protected volatile boolean running;
    private volatile long lastRecvTime;
    private volatile long goodWindowMs = 500;

    protected MediaReceiver(FrameQueue queue, MediaListener listener, int encrypt, byte[] sessionKey,
            Handler rtcpHandler, boolean sliceSplice) {
        this.listener = listener;
        depacketizer = new RtpDepacketizer(queue, listener, encrypt, sessionKey, rtcpHandler, sliceSplice);
    }

    /** Opens the transport: the bound TCP socket, or a VTP port for video or audio. */
    protected abstract boolean open(String localIp, String remoteIp, int port, java.net.Socket socket, boolean audio);

    public boolean start(String localIp, String remoteIp, int port, java.net.Socket socket) {
        return open(localIp, remoteIp, port, socket, false);
    }

    public boolean start(String localIp, String remoteIp, int port, boolean audio) {
        return open(localIp, remoteIp, port, null, audio);
    }

    public boolean start(String localIp, String remoteIp, int port) {
        return open(localIp, remoteIp, port, null, false);
    }

    public void setDeviceType(int deviceType) {
        depacketizer.setDeviceType(deviceType);
    }

    /** Playback started: frames are delivered from now on. */
    public void start() {
        depacketizer.notifyPlaying();
    }

    protected void onPacket(byte[] packet) throws java.io.IOException {
        lastRecvTime = SystemClock.uptimeMillis();
        depacketizer.depacketize(packet, 0);
    }

    public long getLastRecvTime() {
        return lastRecvTime;
    }

    /** Time allowed between packets before the link counts as degraded, in ms. */
    public void setTimeout(long timeMs) {
        if (timeMs > 0) {
            goodWindowMs = timeMs;
        }
    }

    /** 4 when packets arrive within the window, down to 0 after four windows of silence. */
    public int getLinkState() {
        if (lastRecvTime == 0) {
            return 4;
        }
        long silence = SystemClock.uptimeMillis() - lastRecvTime;
        return (int) Math.max(0, 4 - silence / goodWindowMs);
    }

    public void stop() {
        running = false;
        depacketizer.stop();
    }

    public abstract void release();
}
