package com.sydavex.cast.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import com.sydavex.cast.CastPlusService;
import com.sydavex.cast.Host;
import androidx.fragment.app.FragmentActivity;
import com.sydavex.cast.sdk.XileCastService;
import com.sydavex.cast.secret.R;
import com.sydavex.cast.ui.home.HomeActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import unnamed.CastConfig;
import unnamed.CastHelper;
import unnamed.CastManager;
import unnamed.CastManager2;
import unnamed.PrivateCastController;

/** The background service: boot start, its notification and engines, the same-boot restore of a pairing, the gate. */
@RunWith(RobolectricTestRunner.class)
public class DaemonServiceTest {
    private static <T extends Service> T find(Host host, Class<T> type) {
        for (Service service : host.services) {
            if (type.isInstance(service)) {
                return type.cast(service);
            }
        }
        return null;
    }

    private static Intent nextXileStart(Host host) {
        Intent intent;
        while ((intent = shadowOf(host.app).getNextStartedService()) != null) {
            if (XileCastService.class.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        return null;
    }

    /** A fresh process: the statics the other tests set are cleared. */
    @Before
    public void freshProcess() {
        CastHelper.initialized = false;
        CastManager.currentHost = null;
        CastManager.discoverable = false;
        PrivateCastController.authorizedHost = null;
    }

    @Test
    public void bootBroadcastStartsTheServiceWithItsNotificationAndEngines() {
        Host host = new Host();
        host.app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        host.pump(1500);
        DaemonService daemon = find(host, DaemonService.class);
        assertNotNull(daemon);
        assertEquals(4101, shadowOf(daemon).getLastForegroundNotificationId());
        NotificationManager manager = (NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getNotification(4101);
        assertEquals("cast_receiver", notification.getChannelId());
        assertEquals(HomeActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
        assertTrue(CastHelper.initialized);
        assertNotNull(CastManager2.INSTANCE.application);
        assertNotNull(find(host, CastPlusService.class));
        // No phone paired: the receivers answer loopback only, and the health check is pending.
        assertNull(CastManager.currentHost);
        assertTrue(CastManager.mainHandler.hasCallbacks(CastHelper.startMonitor));
        daemon.onDestroy();
        assertEquals(XileCastService.class.getName(), shadowOf(host.app).getNextStoppedService().getComponent().getClassName());
        assertEquals(CastPlusService.class.getName(), shadowOf(host.app).getNextStoppedService().getComponent().getClassName());
        assertFalse(CastHelper.initialized);
        assertFalse(CastManager.mainHandler.hasCallbacks(CastHelper.startMonitor));
    }

    @Test
    public void acceptingTheAgreementStartsTheService() {
        CastConfig.settings.preferences.edit().remove("allow_agreement").commit();
        Host host = new Host();
        Activity launcher = host.launch();
        host.pump(300);
        ((FragmentActivity) launcher).getSupportFragmentManager().findFragmentByTag("agreement")
                .requireView().findViewById(R.id.tvAgree).performClick();
        host.pump(1500);
        assertNotNull(find(host, DaemonService.class));
        assertTrue(CastHelper.initialized);
    }

    @Test
    public void notificationsOffStopsTheService() {
        Context app = org.robolectric.RuntimeEnvironment.getApplication();
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        DaemonService daemon = Robolectric.buildService(DaemonService.class).create().get();
        assertEquals(Service.START_NOT_STICKY, daemon.onStartCommand(null, 0, 1));
        assertTrue(shadowOf(daemon).isStoppedBySelf());
        assertFalse(daemon.started);
    }

    @Test
    public void aPairingIsRestoredOnlyWithinTheSameBoot() {
        Host host = new Host();
        SharedPreferences prefs = host.app.getSharedPreferences("private_cast_runtime_auth", 0);
        long boot = System.currentTimeMillis() - SystemClock.elapsedRealtime();
        prefs.edit().putString("host", "192.168.1.30").putLong("boot", boot - 3600_000L).putBoolean("casting", true).commit();
        Robolectric.buildService(DaemonService.class).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(prefs.contains("host"));
        assertFalse("192.168.1.30".equals(PrivateCastController.authorizedHost));

        prefs.edit().putString("host", "192.168.1.20").putLong("boot", boot).putBoolean("casting", true).commit();
        Robolectric.buildService(DaemonService.class).create().startCommand(0, 2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("192.168.1.20", PrivateCastController.authorizedHost);
        assertEquals("192.168.1.20", CastManager.currentHost);
        assertTrue(CastManager.discoverable);
        assertNotNull(nextXileStart(host));
    }

    @Test
    public void loopbackHostsHideTheReceivers() {
        new Host();
        for (String hide : new String[] {"127.0.0.1", "::1"}) {
            CastManager.sessionFlag = true;
            CastManager.postToast("192.168.1.40");
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("192.168.1.40", CastManager.currentHost);
            CastManager.postToast(hide);
            shadowOf(Looper.getMainLooper()).idle();
            assertNull(CastManager.currentHost);
            assertFalse(CastManager.discoverable);
        }
    }

    @Test
    public void healthCheckRestartsTheEnginesAtMostEveryTwoMinutes() {
        Host host = new Host();
        CastManager2.INSTANCE.init(host.app, "TV");
        CastManager.activeSessions.set(0);
        CastManager.currentHost = "192.168.1.50";
        CastManager2.INSTANCE.engineStates.airplayState = 0;
        CastManager.lastRestartMillis = 0L;
        CastManager.healthCheck();
        long first = CastManager.lastRestartMillis;
        assertTrue(first > 0);
        assertEquals(2, nextXileStart(host).getIntExtra("cmd", 0));
        CastManager.healthCheck();
        assertEquals(first, CastManager.lastRestartMillis);
        assertNull(nextXileStart(host));
    }
}
