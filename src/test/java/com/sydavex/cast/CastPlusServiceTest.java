package com.sydavex.cast;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import com.huawei.connection.implement.NearFieldManagerImpl;
import com.sydavex.cast.ui.castplus.CastPlusPinCodeActivity;
import com.sydavex.cast.ui.castplus.CastPlusPlayActivity;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowSurfaceView;
import unnamed.BroadcastSender;
import unnamed.CastConfig;
import unnamed.CastManager;
import unnamed.PlayerPrefs;

/** The Cast+ sink as the app starts it, and a phone on this machine that mirrors to it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CastPlusServiceTest.Screen.class)
public class CastPlusServiceTest {
    private static final long LONG = 60_000;
    private final Host host = new Host();

    /** The display: a surface view gets its surface once its window shows. */
    @Implements(SurfaceView.class)
    public static class Screen extends ShadowSurfaceView {
        private final Surface surface = new Surface(new SurfaceTexture(0));
        private final FakeSurfaceHolder holder = new FakeSurfaceHolder() {
            @Override
            public Surface getSurface() {
                return surface;
            }
        };

        @Override
        @Implementation
        protected SurfaceHolder getHolder() {
            return holder;
        }

        @Override
        @Implementation
        protected void onAttachedToWindow() {
            holder.getCallbacks().forEach(c -> c.surfaceCreated(holder));
        }
    }

    /** Pumps the main looper until the probe gives neither null nor false (null if it never does in time). */
    private <T> T await(long millis, Callable<T> probe) throws Exception {
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; host.pump(100)) {
            T value = probe.call();
            if (value != null && !Boolean.FALSE.equals(value)) {
                return value;
            }
        }
        return null;
    }

    private static Socket accept(ServerSocket server) throws IOException {
        server.setSoTimeout(100);
        try {
            return server.accept();
        } catch (SocketTimeoutException e) {
            return null;
        }
    }

    /** The phone's connect request, as the near-field engine hands it up; the sink's call back, if any in time. */
    private Socket phoneAsks(ServerSocket phone, long millis) throws Exception {
        byte[] request = ("{\"deviceName\":\"Phone\",\"deviceType\":1,\"localIp\":\"127.0.0.1\",\"remoteIp\":\"127.0.0.1\",\"port\":"
                + phone.getLocalPort() + "}").getBytes(StandardCharsets.UTF_8);
        NearFieldManagerImpl.onDataReceived("engine+CastPlusDiscoveryModule", "phone-1", "", 0, request, request.length);
        return await(millis, () -> accept(phone));
    }

    private long screens(Class<?> type, boolean open) {
        return host.activities.stream().filter(c -> type.isInstance(c.get()) && !(open && c.get().isDestroyed())).count();
    }

    /** The phone's end of the RTSP link: each message is a 4-byte length and the text. */
    private DataInputStream in;
    private DataOutputStream out;
    private int cseq;

    private void send(String text) throws IOException {
        out.writeInt(text.length());
        out.writeBytes(text);
    }

    private void request(String method, String lines) throws IOException {
        send(method + " rtsp://127.0.0.1/hisight RTSP/1.0\r\nCSeq: " + (++cseq) + "\r\n" + lines + "\r\n");
    }

    /** The sink's next message must start as given; a request is answered 200 OK with these lines. */
    private void expect(String start, String reply) throws Exception {
        String message = await(LONG, () -> {
            if (in.available() < 4) {
                return null;
            }
            byte[] text = new byte[in.readInt()];
            in.readFully(text);
            return new String(text, StandardCharsets.UTF_8);
        });
        assertTrue(message, message != null && message.startsWith(start));
        if (reply != null) {
            send("RTSP/1.0 200 OK\r\nCSeq: " + message.replaceAll("(?s).*CSeq: (\\d+).*", "$1") + "\r\n" + reply + "\r\n");
        }
    }

    @Test
    public void switchOnFindsTheSinkThePinShowsThePhoneMirrorsAndThePasswordSwitchSkipsThePin() throws Exception {
        CastManager.currentHost = "192.168.1.20";
        List<byte[]> decoded = new CopyOnWriteArrayList<>();
        ShadowMediaCodec.addDecoder("video/avc", new ShadowMediaCodec.CodecConfig(1 << 16, 1 << 16, (input, output) -> {
            byte[] data = new byte[input.remaining()];
            decoded.add(data);
            input.get(data);
        }));
        try (ServerSocket phone = new ServerSocket(0); ServerSocket media = new ServerSocket(0);
                ServerSocket control = new ServerSocket(0)) {
            PlayerPrefs.putBoolean(CastConfig.settings, "hw_cast_switch", false);
            CastManager.setHuaweiDiscoverable(true);
            assertNull(shadowOf(host.app).getNextStartedService());
            assertNull(phoneAsks(phone, 5000));

            PlayerPrefs.putBoolean(CastConfig.settings, "hw_cast_switch", true);
            CastManager.setHuaweiDiscoverable(true);
            assertEquals(CastPlusService.class.getName(), shadowOf(host.app).peekNextStartedService().getComponent().getClassName());
            host.pump(3000);
            Socket link = phoneAsks(phone, LONG);
            in = new DataInputStream(link.getInputStream());
            out = new DataOutputStream(link.getOutputStream());
            assertEquals(1, screens(CastPlusPinCodeActivity.class, false));

            // The phone's RTSP side: the sink's encryption offer, OPTIONS, the sink's GET_PARAMETER, the phone's
            // parameters, the SETUP trigger, and the sink's SETUP answered with the media and control ports.
            expect("SET_PARAMETER", "");
            request("OPTIONS", "");
            expect("RTSP/1.0 200 OK", null);
            expect("GET_PARAMETER", "");
            request("SET_PARAMETER", "his_version: 1.1\r\nhis_video_formats: width 1280; height 720; codecs 1; fps 30;\r\n");
            expect("RTSP/1.0 200 OK", null);
            request("SET_PARAMETER", "his_trigger_method: SETUP\r\n");
            expect("RTSP/1.0 200 OK", null);
            expect("SETUP", "Session: 7\r\nTransport: RTP/AVP/TCP;unicast;server_port=" + media.getLocalPort()
                    + ";remotectl_port=" + control.getLocalPort() + "\r\n");
            try (Socket stream = await(LONG, () -> accept(media))) {
                // The play screen's surface makes the sink ask for PLAY.
                expect("PLAY", "");
                assertEquals(1, screens(CastPlusPlayActivity.class, true));

                // An RTP packet (marker, type 96) with a PES packet holding one H.264 access unit, framed by its length.
                byte[] packet = {0, 34, (byte) 0x80, (byte) 0xE0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1,
                        0, 0, 1, (byte) 0xE0, 0, 0, (byte) 0x84, (byte) 0x80, 5, 0x21, 0, 1, 0, 1, 0, 0, 0, 1, 0x65, 1, 2, 3};
                stream.getOutputStream().write(packet);
                assertArrayEquals(Arrays.copyOfRange(packet, 28, 36), await(LONG, () -> decoded.isEmpty() ? null : decoded.get(0)));

                request("SET_PARAMETER", "his_trigger_method: TEARDOWN\r\n");
                expect("RTSP/1.0 200 OK", null);
                expect("TEARDOWN", null);
                assertNotNull(await(LONG, () -> screens(CastPlusPlayActivity.class, true) == 0));
            }

            // With the password switch on, a request is taken on the Cast password: no PIN screen.
            PlayerPrefs.putBoolean(CastConfig.settings, "hw_cast_pwd_switch", true);
            BroadcastSender.getInstance(host.app).sendBroadcast(new Intent(CastPlusService.Companion.getACTION_MODE_CHANGE()));
            host.pump(300);
            assertNotNull(phoneAsks(phone, LONG));
            assertEquals(1, screens(CastPlusPinCodeActivity.class, false));
        }
    }
}
