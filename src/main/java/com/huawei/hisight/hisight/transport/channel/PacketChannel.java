package com.huawei.hisight.hisight.transport.channel;

import com.huawei.hisight.hisight.crypto.AlgorithmInfo;
import com.huawei.hisight.hisight.crypto.CipherFactory;
import com.huawei.hisight.log.HiSightLog;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Arrays;

import javax.crypto.Cipher;

/**
 * A packet link to the source. As a stream (RTSP) it is a TCP connection carrying packets as a
 * 4-byte big-endian length and the payload, encrypted with the session key once an algorithm is
 * negotiated. As a datagram channel (RTCP) it is a UDP socket, one packet per datagram. An
 * explicit close reports nothing; the peer closing the stream reports onClosed.
 */
public class PacketChannel {
    private static final String TAG = "HiSight-Channel";
    private static final int MAX_PACKET = 1 << 20;
    private final ChannelListener listener;
    private final boolean stream;
    private volatile boolean closed;
    private Socket socket;
    private DataOutputStream output;
    private DatagramSocket datagramSocket;
    private InetSocketAddress peer;
    private byte[] sessionKey;
    private volatile int algorithmId;
    private volatile boolean ignoreEncryption;
    private final Cipher encryptCipher = CipherFactory.createCipher(AlgorithmInfo.AES_128);
    private final Cipher decryptCipher = CipherFactory.createCipher(AlgorithmInfo.AES_128);

    public PacketChannel(ChannelListener listener, boolean stream) {
        this.listener = listener;
        this.stream = stream;
    }

    public static long bytesToLong(byte[] bytes) {
        long value = 0;
        for (int i = 0; i < 8; i++) {
            value = (value << 8) | (bytes[i] & 0xFF);
        }
        return value;
    }

    public static int bytesToInt(byte[] bytes) {
        return ((bytes[0] & 0xFF) << 24) | ((bytes[1] & 0xFF) << 16) | ((bytes[2] & 0xFF) << 8) | (bytes[3] & 0xFF);
    }

    /** Connects the stream to remoteIp:port from localIp; 0 once the connect has started. */
    public int sendRequest(final String localIp, final String remoteIp, final int port, byte[] key) {
        sessionKey = key == null ? null : key.clone();
        new Thread(() -> {
            Socket s = new Socket();
            try {
                s.bind(new InetSocketAddress(localIp, 0));
                s.connect(new InetSocketAddress(remoteIp, port), 5000);
                synchronized (this) {
                    if (closed) {
                        s.close();
                        return;
                    }
                    socket = s;
                    output = new DataOutputStream(s.getOutputStream());
                }
                listener.onReady();
                readStream(new DataInputStream(s.getInputStream()));
            } catch (IOException e) {
                HiSightLog.error(TAG, "stream to " + remoteIp + ":" + port + " failed: " + e);
                if (socket != s) {
                    try {
                        s.close();
                    } catch (IOException ignored) {
                        // nothing more to release
                    }
                }
                if (closed) {
                    return;
                }
                if (e instanceof EOFException) {
                    listener.onClosed();
                } else {
                    listener.onRcvError(e.toString());
                }
            }
        }, "HiSight-RtspChannel").start();
        return 0;
    }

    /** Sends one request encrypted with the given key; 0 on success. */
    public int sendRequest(String authString, String request, byte[] key) {
        byte[] data = AlgorithmInfo.encrypt(AlgorithmInfo.AES_128, request.getBytes(), key, encryptCipher);
        return data.length > 0 && write(data) ? 0 : -1;
    }

    private void readStream(DataInputStream in) throws IOException {
        while (!closed) {
            int length = in.readInt();
            if (length <= 0 || length > MAX_PACKET) {
                throw new IOException("bad packet length " + length);
            }
            byte[] data = new byte[length];
            in.readFully(data);
            if (algorithmId != 0 && sessionKey != null) {
                byte[] plain = AlgorithmInfo.decrypt(algorithmId, data, sessionKey, decryptCipher);
                // The source answers the algorithm offer in clear, before the algorithm is set; from
                // then on a packet that doesn't decrypt under the session key is dropped.
                if (plain.length == 0) {
                    continue;
                }
                data = plain;
            }
            listener.onData(data);
        }
    }

    public void setNegAlgorithmId(int algorithmId) {
        this.algorithmId = algorithmId;
        listener.onLocalReady(algorithmId);
    }

    public void setIgnoreEncryption(boolean ignore) {
        ignoreEncryption = ignore;
    }

    /** Binds the datagram channel on a free local port; -1 on failure. */
    public int startServer(String localIp, String remoteIp, byte[] key) {
        try {
            datagramSocket = new DatagramSocket(new InetSocketAddress(localIp, 0));
            return datagramSocket.getLocalPort();
        } catch (IOException e) {
            HiSightLog.error(TAG, "datagram bind failed: " + e);
            return -1;
        }
    }

    public void startClient(String localIp, String remoteIp, int port, byte[] key) {
        peer = new InetSocketAddress(remoteIp, port);
        try {
            datagramSocket = new DatagramSocket(new InetSocketAddress(localIp, 0));
        } catch (IOException e) {
            HiSightLog.error(TAG, "datagram bind failed: " + e);
        }
    }

    /** Starts receiving on the datagram channel; the server learns its peer from the first packet. */
    public void configure(int reserved) {
        final DatagramSocket s = datagramSocket;
        if (s == null) {
            listener.onRcvError("not bound");
            return;
        }
        new Thread(() -> {
            byte[] buffer = new byte[2048];
            while (!closed) {
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                try {
                    s.receive(packet);
                } catch (IOException e) {
                    if (!closed) {
                        listener.onRcvError(e.toString());
                    }
                    return;
                }
                if (peer == null) {
                    peer = (InetSocketAddress) packet.getSocketAddress();
                }
                listener.onData(Arrays.copyOf(packet.getData(), packet.getLength()));
            }
        }, "HiSight-RtcpChannel").start();
        listener.onConnected();
    }

    public boolean send(byte[] data) {
        if (stream && algorithmId != 0 && !ignoreEncryption && sessionKey != null) {
            data = AlgorithmInfo.encrypt(algorithmId, data, sessionKey, encryptCipher);
            if (data.length == 0) {
                return false;
            }
        }
        return write(data);
    }

    private synchronized boolean write(byte[] data) {
        try {
            if (stream) {
                if (output == null) {
                    return false;
                }
                output.writeInt(data.length);
                output.write(data);
                output.flush();
            } else {
                if (datagramSocket == null || peer == null) {
                    return false;
                }
                datagramSocket.send(new DatagramPacket(data, data.length, peer));
            }
            return true;
        } catch (IOException e) {
            HiSightLog.error(TAG, "send failed: " + e);
            return false;
        }
    }

    public void close() {
        synchronized (this) {
            if (closed) {
                return;
            }
            closed = true;
        }
        try {
            if (socket != null) {
                socket.close();
            }
        } catch (IOException e) {
            HiSightLog.error(TAG, "close failed: " + e);
        }
        if (datagramSocket != null) {
            datagramSocket.close();
        }
    }
}
