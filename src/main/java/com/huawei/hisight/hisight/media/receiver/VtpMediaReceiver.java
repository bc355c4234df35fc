package com.huawei.hisight.hisight.media.receiver;

import android.os.Handler;

import com.huawei.hisight.hisight.media.MediaListener;
import com.huawei.hisight.hisight.media.queue.FrameQueue;

import java.util.ArrayList;
import java.util.List;

/**
 * RTP over Huawei's VTP transport (FtSocket). Ports are opened per session and dropped together.
 */
public class VtpMediaReceiver extends MediaReceiver {
    private static final List<Integer> PORTS = new ArrayList<>();
    private static volatile boolean stopping;

    public VtpMediaReceiver(FrameQueue queue, MediaListener listener, int encrypt, byte[] sessionKey,
            Handler rtcpHandler, boolean sliceSplice) {
        super(queue, listener, encrypt, sessionKey, rtcpHandler, sliceSplice);
    }

    public static boolean isAvailable() {
        return FtSocket.isAvailable();
    }

    /** Opens a VTP port for video or audio; -1 on failure. */
    public static synchronized int allocatePort(String localIp, boolean audio) {
        if (stopping) {
            return -1;
        }
        int port = FtSocket.bind(localIp);
        if (port >= 0) {
            PORTS.add(port);
        }
        return port;
    }

    public static void setStopping(boolean value) {
        stopping = value;
    }

    public static synchronized void clearPorts() {
        PORTS.clear();
    }

    /** Starts receiving on the VTP port; false when VTP is not supported. */
    @Override
    protected boolean open(String localIp, String remoteIp, int port, java.net.Socket socket, boolean audio) {
        if (!FtSocket.isSupported() || !PORTS.contains(port)) {
            listener.onConnectedFail();
            return false;
        }
        running = true;
        listener.onConnectedSuccess();
        return true;
    }

    @Override
    public void release() {
        running = false;
    }
}
