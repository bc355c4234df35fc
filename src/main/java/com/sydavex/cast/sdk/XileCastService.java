package com.sydavex.cast.sdk;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.melnotor.mediarender.service.MediaRenderService;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import unnamed.ButlerController;
import unnamed.CastManager2;
import unnamed.CastReceiver;
import unnamed.ComponentHolder;
import unnamed.DialogBinding;
import unnamed.XileCastServiceShutdownRunnable;

/**
 * The receivers' host service: started with extra "cmd" 1 (start) or 2 (restart), it starts the DLNA
 * engine (MediaRenderService), keeps the AirPlay DNS-SD registrations (reg.airplay / unreg.airplay
 * broadcasts) and restarts the engines when the network comes back.
 */
public final class XileCastService extends Service {
    // 0: stopped, 1: running
    public static int serviceState;

    public final Handler handler = new Handler(Looper.getMainLooper());
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    // the AirPlay advertisement's two DNS-SD registrations (airplayRegistration: _airplay._tcp, raopRegistration: _raop._tcp), each behind its lock
    public final ComponentHolder registrations = new ComponentHolder();
    // none in this build: the AirPlay engine (com.fenvinia MediaRenderService) runs the receiver itself
    public ButlerController butlerController;
    public boolean networkConnected;
    public long lastReconnectTime;
    private CastReceiver networkReceiver;
    private CastReceiver airplayReceiver;

    @Override
    public void onCreate() {
        super.onCreate();
        if (Build.VERSION.SDK_INT >= 26) {
            getSystemService(NotificationManager.class).createNotificationChannel(
                    new NotificationChannel("cast", "Cast", NotificationManager.IMPORTANCE_LOW));
            startForeground(1, new Notification.Builder(this, "cast")
                    .setSmallIcon(android.R.drawable.stat_sys_upload).build());
        }
        registrations.airplayRegistration = new DialogBinding();
        registrations.raopRegistration = new DialogBinding();
        networkReceiver = new CastReceiver(this, 3);
        registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        airplayReceiver = new CastReceiver(this, 2);
        IntentFilter airplay = new IntentFilter("reg.airplay");
        airplay.addAction("unreg.airplay");
        registerReceiver(airplayReceiver, airplay);
        serviceState = 1;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        int cmd = intent == null ? 1 : intent.getIntExtra("cmd", 1);
        startEngine(cmd == 2);
        return START_STICKY;
    }

    /** Starts (or restarts) the DLNA and AirPlay engines and re-registers AirPlay. */
    public void startEngine(boolean restart) {
        startService(new Intent(this, MediaRenderService.class) // its RenderThread reports the engine's dlnaState
                .setAction(restart ? "com.melnotor.restart.engine" : "com.melnotor.start.engine"));
        startService(new Intent(this, com.fenvinia.service.MediaRenderService.class)
                .setAction(restart ? "com.fenvinia.restart.engine" : "com.fenvinia.start.engine"));
        handler.post(new XileCastServiceShutdownRunnable(null, this));
    }

    public void onNetworkReconnected() {
        startEngine(true);
    }

    @Override
    public void onDestroy() {
        serviceState = 0;
        unregisterReceiver(networkReceiver);
        unregisterReceiver(airplayReceiver);
        executor.submit(new XileCastServiceShutdownRunnable(this));
        CastManager2.INSTANCE.engineStates.airplayState = 0;
        executor.shutdown();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
