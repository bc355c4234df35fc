package com.sydavex.cast;

import static org.junit.Assert.assertTrue;

import com.huawei.connection.implement.NearFieldManagerImpl;
import com.huawei.connection.implement.NearFieldManagerUtilsNative;
import com.huawei.hisight.hisight.crypto.AlgorithmInfo;
import com.huawei.hisight.hisight.crypto.CipherFactory;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.concurrent.Callable;

/**
 * A phone on this machine as the Cast+ sink meets it: its connect request through near-field discovery, then its end
 * of the RTSP link the sink opens (each message a 4-byte length and the text, under the session key once one is set).
 */
final class Phone implements AutoCloseable {
    static final long LONG = 60_000;
    final ServerSocket server = new ServerSocket(0);
    private final Host host;
    private DataInputStream in;
    private DataOutputStream out;
    private int cseq;
    /** The session key, once ANNOUNCE has chosen the algorithm. */
    byte[] key;

    Phone(Host host) throws IOException {
        this.host = host;
    }

    /** Pumps the main looper until the probe gives neither null nor false (null if it never does in time). */
    <T> T await(long millis, Callable<T> probe) throws Exception {
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; host.pump(100)) {
            T value = probe.call();
            if (value != null && !Boolean.FALSE.equals(value)) {
                return value;
            }
        }
        return null;
    }

    static Socket accept(ServerSocket server) throws IOException {
        server.setSoTimeout(100);
        try {
            return server.accept();
        } catch (SocketTimeoutException e) {
            return null;
        }
    }

    /** Data to the sink as the near-field engine hands it up. */
    private static void says(String json) {
        byte[] data = json.getBytes(StandardCharsets.UTF_8);
        NearFieldManagerImpl.onDataReceived("engine+CastPlusDiscoveryModule", "phone-1", "", 0, data, data.length);
    }

    /** The connect request. */
    void asks() {
        says("{\"deviceName\":\"Phone\",\"deviceType\":1,\"localIp\":\"127.0.0.1\",\"remoteIp\":\"127.0.0.1\",\"port\":"
                + server.getLocalPort() + "}");
    }

    /**
     * Proves the secret (the PIN shown or the Cast password) through HiChain: the session key derived as the sink
     * does, from the secret, the phone's id and the id the sink advertises, goes as the hex of its SHA-256.
     */
    byte[] proves(String secret) throws Exception {
        byte[] id = (secret + "phone-1" + NearFieldManagerUtilsNative.advertised[0]).getBytes(StandardCharsets.UTF_8);
        byte[] sessionKey = Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest(id), 16);
        StringBuilder proof = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-256").digest(sessionKey)) {
            proof.append(String.format("%02x", b));
        }
        says("{\"proof\":\"" + proof + "\"}");
        return sessionKey;
    }

    /** The sink's link, if it calls back in time. */
    Socket link(long millis) throws Exception {
        Socket link = await(millis, () -> accept(server));
        if (link != null) {
            in = new DataInputStream(link.getInputStream());
            out = new DataOutputStream(link.getOutputStream());
            key = null;
        }
        return link;
    }

    byte[] crypt(boolean encrypt, byte[] data) {
        return key == null ? data : encrypt
                ? AlgorithmInfo.encrypt(AlgorithmInfo.AES_128, data, key, CipherFactory.createCipher(AlgorithmInfo.AES_128))
                : AlgorithmInfo.decrypt(AlgorithmInfo.AES_128, data, key, CipherFactory.createCipher(AlgorithmInfo.AES_128));
    }

    void send(String text) throws IOException {
        byte[] data = crypt(true, text.getBytes(StandardCharsets.UTF_8));
        out.writeInt(data.length);
        out.write(data);
    }

    void request(String method, String lines) throws IOException {
        send(method + " rtsp://127.0.0.1/hisight RTSP/1.0\r\nCSeq: " + (++cseq) + "\r\n" + lines + "\r\n");
    }

    /** The sink's next message, which must start as given; a request is answered 200 OK with these lines. */
    String expect(String start, String reply) throws Exception {
        String message = await(LONG, () -> {
            if (in.available() < 4) {
                return null;
            }
            byte[] data = new byte[in.readInt()];
            in.readFully(data);
            return new String(crypt(false, data), StandardCharsets.UTF_8);
        });
        assertTrue(message, message != null && message.startsWith(start));
        if (reply != null) {
            send("RTSP/1.0 200 OK\r\nCSeq: " + message.replaceAll("(?s).*CSeq: (\\d+).*", "$1") + "\r\n" + reply + "\r\n");
        }
        return message;
    }

    /** Answers the sink's encryption offer with ANNOUNCE, then uses the session key. */
    void announce(byte[] sessionKey) throws Exception {
        String offer = expect("SET_PARAMETER", "");
        request("ANNOUNCE", "encrypt_description: " + offer.replaceAll("(?s).*his_encrypt: (encrypt_list=[^;]*;).*", "$1") + "\r\n");
        expect("RTSP/1.0 200 OK", null);
        key = sessionKey;
    }

    @Override
    public void close() throws IOException {
        server.close();
    }
}
