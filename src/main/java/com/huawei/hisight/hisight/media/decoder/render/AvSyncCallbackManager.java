package com.huawei.hisight.hisight.media.decoder.render;

import android.os.RemoteCallbackList;
import android.os.RemoteException;

import com.huawei.castpluskit.IAvSyncCallback;
import com.huawei.hisight.log.HiSightLog;

/**
 * The app's IAvSyncCallbacks; the decoder publishes its sync timestamps to them.
 */
public class AvSyncCallbackManager {
    private final RemoteCallbackList<IAvSyncCallback> callbacks = new RemoteCallbackList<>();

    public void add(IAvSyncCallback callback) {
        callbacks.register(callback);
    }

    public void remove(IAvSyncCallback callback) {
        callbacks.unregister(callback);
    }

    public void release() {
        callbacks.kill();
    }

    public synchronized void notifyCallback(int step, long[] info) {
        int count = callbacks.beginBroadcast();
        for (int i = 0; i < count; i++) {
            try {
                callbacks.getBroadcastItem(i).onAvSyncData(step, info);
            } catch (RemoteException e) {
                HiSightLog.error("HiSight-AvSync", "callback failed: " + e);
            }
        }
        callbacks.finishBroadcast();
    }
}
