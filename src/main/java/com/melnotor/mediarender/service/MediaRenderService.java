/*
 * Runs a media-renderer engine as an Android service. onCreate installs a RenderActionHandler
 * through PlatinumReflection, registers a CommandReceiver for a command broadcast, builds the
 * RenderThread and takes a Wi-Fi multicast lock. onStartCommand turns start and restart intents
 * into delayed handler messages 1 and 2. startEngine gives the renderer its name and a persistent
 * UDN, then starts, wakes or reloads it. onDestroy undoes each of these steps in turn.
 */
package com.melnotor.mediarender.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.os.IBinder;

import com.melnotor.mediarender.jni.PlatinumReflection;

import java.util.UUID;

import unnamed.BroadcastSender;
import unnamed.CastManager2;
import unnamed.CommandReceiver;
import unnamed.ControlHub;
import unnamed.DebugLog2;
import unnamed.PlayerPrefs;
import unnamed.RenderActionHandler;
import unnamed.RenderThread;
import unnamed.ServiceMessageHandler;

public class MediaRenderService extends Service {
    /**
     * Receives the delayed messages 1 and 2 that onStartCommand queues; onDestroy removes both so
     * neither is delivered after teardown.
     */
    public final ServiceMessageHandler handler = new ServiceMessageHandler(this);
    public RenderThread renderer;
    public WifiManager.MulticastLock multicastLock;
    public ControlHub receiverHolder;

    /**
     * wake only matters when the thread is already alive: true clears paused and wakes waiting
     * threads, false calls reload(); a thread that is not alive is started whatever wake is.
     */
    public final void startEngine(boolean wake) {
        String friendlyName = PlayerPrefs.instance.getName();
        // The device UDN is generated once and kept in preferences
        SharedPreferences preferences = getSharedPreferences("dmr-uuid", Context.MODE_PRIVATE);
        String udn = preferences.getString("UUID", null);
        // On the first call nothing is stored, so a random UUID is generated and saved with
        // apply(); later calls and restarts reuse it, keeping the device identity stable.
        if (udn == null) {
            udn = UUID.randomUUID().toString();
            preferences.edit().putString("UUID", udn).apply();
        }
        // Name and UDN are assigned before the thread is started or woken, so it sees the current
        // values when it resumes.
        renderer.friendlyName = friendlyName;
        renderer.udn = udn;
        if (renderer.isAlive()) {
            if (wake) {
                renderer.paused = false;
                // notifyAll may only be called while holding the renderer's monitor, otherwise
                // Java throws IllegalMonitorStateException.
                synchronized (renderer) {
                    renderer.notifyAll();
                }
            } else {
                renderer.reload();
            }
        } else
            renderer.start();
    }

    @Override
    public final IBinder onBind(Intent intent) {
        // Returning null makes the service unbindable; it is driven only by start intents.
        return null;
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        PlatinumReflection.setActionInvokeListener(new RenderActionHandler(this));
        ControlHub hub = new ControlHub(21, this);
        receiverHolder = hub;
        // The receiver is registered only when the hub holds none; onDestroy unregisters it and
        // resets the field to null, so a second registration cannot pile up.
        if (hub.state == null) {
            hub.state = new CommandReceiver(0);
            BroadcastSender.getInstance(this).registerReceiver((CommandReceiver) hub.state,
                    new IntentFilter("com.melnotor.platinum.tocontrolpointer.cmd.intent"));
        }
        renderer = new RenderThread(this);
        WifiManager wifiManager = ((WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE));
        WifiManager.MulticastLock lock = wifiManager.createMulticastLock("MediaRender");
        // The lock is acquired only if one was created; holding it lets the Wi-Fi stack pass
        // multicast packets up instead of filtering them.
        if (lock != null)
            lock.acquire();
        multicastLock = lock;
        DebugLog2.trace();
        DebugLog2.trace();
    }

    @Override
    public final void onDestroy() {
        CastManager2.INSTANCE.engineStates.dlnaState = 0;
        // Clears the identity, then sets quit and wakes the thread under its monitor, so a thread
        // blocked in wait() can observe quit.
        renderer.friendlyName = "";
        renderer.udn = "";
        if (renderer.isAlive()) {
            renderer.quit = true;
            synchronized (renderer) {
                renderer.notifyAll();
            }
        }
        // Drops any pending start or restart message so it cannot fire after teardown.
        handler.removeMessages(1);
        handler.removeMessages(2);
        ControlHub hub = receiverHolder;
        if (hub.state != null) {
            BroadcastSender.getInstance((MediaRenderService) hub.extra).unregisterReceiver((CommandReceiver) hub.state);
            hub.state = null;
        }
        // Released only if held, and nulled so a later call cannot release the same lock twice.
        if (multicastLock != null) {
            multicastLock.release();
            multicastLock = null;
            DebugLog2.trace();
        }
        DebugLog2.trace();
        super.onDestroy();
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            String action = intent.getAction();
            if (action != null) {
                // Each start intent cancels the pending message 1 and requeues it a second later,
                // so a burst of start intents collapses into one; a restart also cancels message
                // 1, so it replaces any pending start.
                if (action.equalsIgnoreCase("com.melnotor.start.engine")) {
                    handler.removeMessages(1);
                    handler.sendEmptyMessageDelayed(1, 1000);
                } else if (action.equalsIgnoreCase("com.melnotor.restart.engine")) {
                    handler.removeMessages(1);
                    handler.removeMessages(2);
                    handler.sendEmptyMessageDelayed(2, 1000);
                }
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }
}
