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
import com.huawei.hisight.hisight.media.MediaManager;
import com.sydavex.cast.ui.castplus.CastPlusPinCodeActivity;
import com.sydavex.cast.ui.castplus.CastPlusPlayActivity;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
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

    private long screens(Class<?> type, boolean open) {
        return host.activities.stream().filter(c -> type.isInstance(c.get()) && !(open && c.get().isDestroyed())).count();
    }

    /** Media ports asked for on an address that this machine doesn't hold are refused, not searched for ever. */
    @Test
    public void mediaPortsOnAnAddressNotOfThisMachineAreRefused() throws Exception {
        MediaManager media = new MediaManager(host.app, 0, null, null);
        FutureTask<Integer> ports = new FutureTask<>(() -> media.bindSockets("192.0.2.1"));
        Thread search = new Thread(ports);
        search.setDaemon(true);
        search.start();
        assertEquals(-1, ports.get(20, TimeUnit.SECONDS).intValue());
    }

    @Test
    public void switchOnFindsTheSinkThePinKeysTheMirroringAndThePasswordSwitchSkipsThePinButNotTheProof() throws Exception {
        CastManager.currentHost = "192.168.1.20";
        List<byte[]> decoded = new CopyOnWriteArrayList<>();
        ShadowMediaCodec.addDecoder("video/avc", new ShadowMediaCodec.CodecConfig(1 << 16, 1 << 16, (input, output) -> {
            byte[] data = new byte[input.remaining()];
            decoded.add(data);
            input.get(data);
        }));
        try (Phone phone = new Phone(host); ServerSocket media = new ServerSocket(0); ServerSocket control = new ServerSocket(0)) {
            PlayerPrefs.putBoolean(CastConfig.settings, "hw_cast_switch", false);
            CastManager.setHuaweiDiscoverable(true);
            assertNull(shadowOf(host.app).getNextStartedService());
            phone.asks();
            assertNull(phone.link(5000));

            PlayerPrefs.putBoolean(CastConfig.settings, "hw_cast_switch", true);
            CastManager.setHuaweiDiscoverable(true);
            assertEquals(CastPlusService.class.getName(), shadowOf(host.app).peekNextStartedService().getComponent().getClassName());
            host.pump(3000);
            phone.asks();
            // The PIN shows until the phone proves it through HiChain; then the sink calls the phone back.
            String pin = phone.await(Phone.LONG, () -> host.activities.stream().map(c -> c.get()).filter(a -> a instanceof CastPlusPinCodeActivity
                    && !a.isDestroyed()).map(a -> a.getIntent().getStringExtra(CastPlusService.KEY_PIN_CODE)).findFirst().orElse(null));
            assertTrue(pin, pin.matches("\\d{6}"));
            byte[] key = phone.proves(pin);
            assertNotNull(phone.link(Phone.LONG));
            assertEquals(1, screens(CastPlusPinCodeActivity.class, false));

            // The phone's RTSP side, under the key from the PIN shown: ANNOUNCE answers the sink's encryption offer;
            // OPTIONS, the sink's GET_PARAMETER, the phone's parameters, the SETUP trigger, and the sink's SETUP
            // answered with the media and control ports.
            phone.announce(key);
            // A request not under the key is dropped: the answer that comes is the keyed one's (CSeq 3).
            phone.key = null;
            phone.request("OPTIONS", "");
            phone.key = key;
            phone.request("OPTIONS", "");
            assertTrue(phone.expect("RTSP/1.0 200 OK", null).contains("CSeq: 3"));
            phone.expect("GET_PARAMETER", "");
            phone.request("SET_PARAMETER", "his_version: 1.1\r\nhis_video_formats: width 1280; height 720; codecs 1; fps 30;\r\n");
            phone.expect("RTSP/1.0 200 OK", null);
            phone.request("SET_PARAMETER", "his_trigger_method: SETUP\r\n");
            phone.expect("RTSP/1.0 200 OK", null);
            phone.expect("SETUP", "Session: 7\r\nTransport: RTP/AVP/TCP;unicast;server_port=" + media.getLocalPort()
                    + ";remotectl_port=" + control.getLocalPort() + "\r\n");
            try (Socket stream = phone.await(Phone.LONG, () -> Phone.accept(media))) {
                // The play screen's surface makes the sink ask for PLAY.
                phone.expect("PLAY", "");
                assertEquals(1, screens(CastPlusPlayActivity.class, true));

                // An RTP packet (marker, type 96) with a PES packet holding one H.264 access unit under the session
                // key, framed by its length.
                byte[] unit = {0, 0, 0, 1, 0x65, 1, 2, 3};
                stream.getOutputStream().write(new byte[] {0, 50, (byte) 0x80, (byte) 0xE0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1,
                        0, 0, 1, (byte) 0xE0, 0, 0, (byte) 0x84, (byte) 0x80, 5, 0x21, 0, 1, 0, 1});
                stream.getOutputStream().write(phone.crypt(true, unit));
                assertArrayEquals(unit, phone.await(Phone.LONG, () -> decoded.isEmpty() ? null : decoded.get(0)));

                phone.request("SET_PARAMETER", "his_trigger_method: TEARDOWN\r\n");
                phone.expect("RTSP/1.0 200 OK", null);
                phone.expect("TEARDOWN", null);
                assertNotNull(phone.await(Phone.LONG, () -> screens(CastPlusPlayActivity.class, true) == 0));
            }

            // With the password switch on, a request is taken on the Cast password: no PIN screen.
            PlayerPrefs.putBoolean(CastConfig.settings, "hw_cast_pwd_switch", true);
            BroadcastSender.getInstance(host.app).sendBroadcast(new Intent(CastPlusService.Companion.getACTION_MODE_CHANGE()));
            host.pump(300);
            // A phone under another password is refused; one under the password is called back, without a PIN screen.
            phone.asks();
            phone.proves("not " + CastConfig.getCastPassword());
            assertNull(phone.link(5000));
            phone.asks();
            phone.proves(CastConfig.getCastPassword());
            assertNotNull(phone.link(Phone.LONG));
            assertEquals(1, screens(CastPlusPinCodeActivity.class, false));
        }
    }
}
