package com.fenvinia.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.fenvinia.jni.PlatinumJniProxy;

import unnamed.RenderController;
import unnamed.ServiceMessageHandler;

/**
 * Android service of the AirPlay receiver; it cannot be bound. The receiver's engine is native and
 * not part of this build: starting the engine sets up the controller that takes its requests and
 * starts the engine (PlatinumJniProxy) that hands them to it.
 */
public class MediaRenderService extends Service {
    public final ServiceMessageHandler handler = new ServiceMessageHandler(this);
    public RenderController controller;

    /** restart=true replaces the controller; otherwise an existing one is kept. */
    public final void startEngine(boolean restart) {
        if (controller == null || restart) {
            controller = new RenderController(this);
            PlatinumJniProxy.startMediaRender(controller);
        }
    }

    @Override
    public final IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public final void onDestroy() {
        // Drops delayed start or restart messages so they cannot fire after the service is gone.
        handler.removeMessages(1);
        handler.removeMessages(2);
        PlatinumJniProxy.stopMediaRender();
        super.onDestroy();
    }

    /** As the DLNA renderer's service: start (message 1) or restart (2) one second later, collapsing repeats. */
    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        String action = intent != null ? intent.getAction() : null;
        if ("com.fenvinia.start.engine".equalsIgnoreCase(action)) {
            handler.removeMessages(1);
            handler.sendEmptyMessageDelayed(1, 1000);
        } else if ("com.fenvinia.restart.engine".equalsIgnoreCase(action)) {
            handler.removeMessages(1);
            handler.removeMessages(2);
            handler.sendEmptyMessageDelayed(2, 1000);
        }
        return super.onStartCommand(intent, flags, startId);
    }
}
