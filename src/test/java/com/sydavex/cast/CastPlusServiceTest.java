package com.sydavex.cast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import com.huawei.connection.implement.NearFieldManagerImpl;
import com.sydavex.cast.ui.castplus.CastPlusPinCodeActivity;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import unnamed.BroadcastSender;
import unnamed.CastConfig;
import unnamed.CastManager;
import unnamed.PlayerPrefs;

/** The Cast+ sink as the app starts it, and a phone on this machine that asks it to mirror. */
@RunWith(RobolectricTestRunner.class)
public class CastPlusServiceTest {
    /** The phone's connect request over discovery, as the near-field engine hands it up; true when the sink dials back. */
    private static boolean phoneAsks(Host host, ServerSocket phone) throws IOException {
        byte[] request = ("{\"deviceName\":\"Phone\",\"deviceType\":1,\"localIp\":\"127.0.0.1\",\"remoteIp\":\"127.0.0.1\",\"port\":"
                + phone.getLocalPort() + "}").getBytes(StandardCharsets.UTF_8);
        NearFieldManagerImpl.onDataReceived("engine+CastPlusDiscoveryModule", "phone-1", "", 0, request, request.length);
        phone.setSoTimeout(100);
        for (int i = 0; i < 30; i++) {
            host.pump(100);
            try {
                phone.accept().close();
                return true;
            } catch (SocketTimeoutException e) {
                // not yet
            }
        }
        return false;
    }

    private static long pinScreens(Host host) {
        return host.activities.stream().filter(c -> c.get() instanceof CastPlusPinCodeActivity).count();
    }

    @Test
    public void switchOnFindsTheSinkThePinShowsAndThePasswordSwitchSkipsIt() throws IOException {
        Host host = new Host();
        CastManager.currentHost = "192.168.1.20";
        try (ServerSocket phone = new ServerSocket(0)) {
            PlayerPrefs.putBoolean(CastConfig.settings, "hw_cast_switch", false);
            CastManager.setHuaweiDiscoverable(true);
            assertNull(shadowOf(host.app).getNextStartedService());
            assertFalse(phoneAsks(host, phone));

            PlayerPrefs.putBoolean(CastConfig.settings, "hw_cast_switch", true);
            CastManager.setHuaweiDiscoverable(true);
            Intent start = shadowOf(host.app).getNextStartedService();
            assertEquals(CastPlusService.class.getName(), start.getComponent().getClassName());
            // Android keeps one instance per service: the bind below must not create a second sink.
            Robolectric.buildService(CastPlusService.class, start).create().startCommand(0, 1);
            shadowOf(host.app).getNextStartedService();
            host.pump(3000);
            assertTrue(phoneAsks(host, phone));
            assertEquals(1, pinScreens(host));

            // With the password switch on, a request is taken on the Cast password: no PIN screen.
            PlayerPrefs.putBoolean(CastConfig.settings, "hw_cast_pwd_switch", true);
            BroadcastSender.getInstance(host.app).sendBroadcast(new Intent(CastPlusService.Companion.getACTION_MODE_CHANGE()));
            host.pump(300);
            phoneAsks(host, phone);
            assertEquals(1, pinScreens(host));
        }
    }
}
