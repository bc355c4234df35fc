package com.huawei.hisight.hisight.remotectrl;

import com.huawei.castpluskit.IRemoteCtrlEventProcessor;
import com.huawei.castpluskit.ProjectionDevice;
import com.huawei.castpluskit.RemoteCtrlEvent;
import com.huawei.castpluskit.RemoteCtrlInputMethodEvent;
import com.huawei.castpluskit.RemoteCtrlKeyEvent;
import com.huawei.castpluskit.RemoteCtrlMotionEvent;
import com.huawei.castpluskit.RemoteCtrlVirtualKeyEvent;
import com.huawei.castpluskit.RemoteCtrlWheelEvent;
import com.huawei.hisight.hisight.media.MediaFormats;
import com.huawei.hisight.hisight.rtsp.net.SinkCapability;
import com.huawei.hisight.log.HiSightLog;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.PushbackInputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * The UIBC channel: a TCP connection to the source's remote-control port. TV input goes out as
 * UIBC packets (UibcPacker, encrypted with the session key); packets from the phone go to the app's
 * processor.
 */
public class RemoteCtrlManager {
    private static final String TAG = "HiSight-RemoteCtrl";
    private final RemoteCtrlListener listener;
    private final UibcPacker packer = UibcPacker.getInstance();
    private volatile Socket socket;
    private volatile DataOutputStream output;
    private volatile boolean running;
    private int deviceType;

    public RemoteCtrlManager(RemoteCtrlListener listener) {
        this.listener = listener;
    }

    /** The UIBC categories the sink offers are those of its capability; they are only logged here. */
    public void setSinkCapability(SinkCapability capability) {
        HiSightLog.debug(TAG, "sink uibc " + capability.getUibcResult());
    }

    public void setProcessor(IRemoteCtrlEventProcessor processor) {
        packer.setEventProcessor(processor);
    }

    public void updateMediaSize(int width, int height) {
        packer.setVideoDimensions(width, height);
    }

    public void setWindow(int width, int height, int x, int y) {
        packer.setSurfaceWinDimensions(width, height, x, y);
    }

    /** Connects to remote:port; false when the session negotiated no UIBC. */
    public boolean start(final ProjectionDevice device, MediaFormats formats, final int port, SinkCapability param) {
        if (!param.isUibcSupported()) {
            return false;
        }
        deviceType = device.getDeviceType();
        packer.setKey(device.getSessionKey());
        packer.setKeyId(param.getAlgorithmId());
        if (formats != null) {
            packer.setVideoDimensions(formats.getVideoWidth(), formats.getVideoHeight());
        }
        running = true;
        new Thread(() -> {
            Socket s = new Socket();
            try {
                s.bind(new InetSocketAddress(device.getLocalIpAddress(), 0));
                s.connect(new InetSocketAddress(device.getRemoteIpAddress(), port), 5000);
                socket = s;
                output = new DataOutputStream(s.getOutputStream());
                listener.onConnectedSuccess();
            } catch (IOException e) {
                HiSightLog.error(TAG, "connect failed: " + e);
                try {
                    s.close();
                } catch (IOException closeError) {
                    HiSightLog.error(TAG, "close failed: " + closeError);
                }
                listener.onConnectedFail();
                return;
            }
            try {
                PushbackInputStream raw = new PushbackInputStream(s.getInputStream());
                DataInputStream in = new DataInputStream(raw);
                while (running) {
                    // Waits for data and sees the end of the stream, which readPackets does not report.
                    int first = raw.read();
                    if (first < 0) {
                        throw new EOFException();
                    }
                    raw.unread(first);
                    packer.readPackets(in);
                }
            } catch (EOFException e) {
                if (running) {
                    listener.onDisconnected();
                }
            } catch (IOException e) {
                if (running) {
                    listener.onDataError();
                }
            }
        }, "HiSight-Uibc").start();
        return true;
    }

    public boolean sendKeyEvent(RemoteCtrlKeyEvent event) {
        DataOutputStream out = output;
        try {
            return out != null && packer.writeKeyEvent(deviceType, event.getKeyEvent(), out);
        } catch (IOException e) {
            HiSightLog.error(TAG, "send key failed: " + e);
            return false;
        }
    }

    public boolean sendEvent(RemoteCtrlEvent event) {
        DataOutputStream out = output;
        if (out == null) {
            return false;
        }
        try {
            if (event instanceof RemoteCtrlKeyEvent) {
                return sendKeyEvent((RemoteCtrlKeyEvent) event);
            } else if (event instanceof RemoteCtrlMotionEvent) {
                return packer.sendMotionEvent(((RemoteCtrlMotionEvent) event).getMotionEvent(), out);
            } else if (event instanceof RemoteCtrlWheelEvent) {
                return packer.sendWheelEvent((RemoteCtrlWheelEvent) event, out);
            } else if (event instanceof RemoteCtrlInputMethodEvent) {
                return packer.sendInputMethodEvent((RemoteCtrlInputMethodEvent) event, out);
            } else if (event instanceof RemoteCtrlVirtualKeyEvent) {
                return packer.sendVirtualKeyEvent((RemoteCtrlVirtualKeyEvent) event, out);
            }
        } catch (IOException e) {
            HiSightLog.error(TAG, "send event failed: " + e);
        }
        return false;
    }

    public void stop() {
        running = false;
        output = null;
        try {
            if (socket != null) {
                socket.close();
            }
        } catch (IOException e) {
            HiSightLog.error(TAG, "close failed: " + e);
        }
        socket = null;
        packer.clearKey();
    }
}
