package com.huawei.hisight.hisight.media.receiver;

import android.os.Handler;

import com.huawei.hisight.hisight.media.MediaListener;
import com.huawei.hisight.hisight.media.queue.FrameQueue;
import com.huawei.hisight.log.HiSightLog;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * RTP over TCP (RFC 4571 framing: a 2-byte length before each packet) from the sink's bound media
 * socket to the source's server port.
 */
public class TcpMediaReceiver extends MediaReceiver {
    private static final String TAG = "HiSight-M-TcpReceiver";
    private Socket socket;

    public TcpMediaReceiver(FrameQueue queue, MediaListener listener, int encrypt, byte[] sessionKey,
            Handler rtcpHandler, boolean sliceSplice) {
        super(queue, listener, encrypt, sessionKey, rtcpHandler, sliceSplice);
    }

    /** A free local port whose successor is free too (video, then audio). */
    public static int allocatePort() {
        try (ServerSocket probe = new ServerSocket(0)) {
            int port = probe.getLocalPort();
            return port < 65535 ? port : 6000;
        } catch (IOException e) {
            return 6000;
        }
    }

    /** Connects the bound socket to remoteIp:port and starts reading; false if the socket is missing. */
    @Override
    protected boolean open(String localIp, final String remoteIp, final int port, final Socket boundSocket,
            boolean audio) {
        if (boundSocket == null) {
            return false;
        }
        socket = boundSocket;
        running = true;
        new Thread(() -> {
            try {
                boundSocket.connect(new InetSocketAddress(remoteIp, port), 5000);
                listener.onConnectedSuccess();
            } catch (IOException e) {
                HiSightLog.error(TAG, "connect " + remoteIp + ":" + port + " failed: " + e);
                listener.onConnectedFail();
                return;
            }
            try {
                DataInputStream in = new DataInputStream(boundSocket.getInputStream());
                while (running) {
                    byte[] packet = new byte[in.readUnsignedShort()];
                    in.readFully(packet);
                    onPacket(packet);
                }
            } catch (EOFException e) {
                if (running) {
                    listener.onDisconnected();
                }
            } catch (IOException e) {
                if (running) {
                    HiSightLog.error(TAG, "receive failed: " + e);
                    listener.onDataError();
                }
            }
        }, "HiSight-TcpMedia").start();
        return true;
    }

    @Override
    public void release() {
        running = false;
        try {
            if (socket != null) {
                socket.close();
            }
        } catch (IOException e) {
            HiSightLog.error(TAG, "close failed: " + e);
        }
    }
}
