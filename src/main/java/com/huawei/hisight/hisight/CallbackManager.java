/*
 * Delivers connection and display events to registered IEventListener callbacks on a dedicated
 * background thread. sendEvent and sendDisplayEvent pack their arguments into a Message for
 * CallbackHandler, whose looper runs on the HandlerThread started in the constructor.
 * handleMessage routes each message by type through the static forward methods to the private
 * dispatch methods, which broadcast to every listener in the RemoteCallbackList while holding its
 * lock. registerListener and unregisterListener take the same lock, so changes to the listener set
 * never interleave with a broadcast. Because one looper serves all messages, listeners see events
 * in the order they were sent.
 */
package com.huawei.hisight.hisight;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteCallbackList;
import android.os.RemoteException;

import com.huawei.castpluskit.DisplayInfo;
import com.huawei.castpluskit.Event;
import com.huawei.castpluskit.IEventListener;
import com.huawei.hisight.log.HiSightLog;

import unnamed.LogFormat;

public class CallbackManager {

    /**
     * Values of Message.what that CallbackHandler uses to pick the dispatch path; arg1 carries the
     * pid and, for display events, arg2 carries the event code.
     */
    private static final int MAG_TYPE_NOTIFY_EVENT = 0;
    private static final int MAG_TYPE_NOTIFY_DISPLAY_EVENT = 1;
    private static final String TAG = "HiSight-CallbackManager";
    private final RemoteCallbackList<IEventListener> listeners = new RemoteCallbackList<>();
    private CallbackHandler handler;

    public CallbackManager() {
        // One thread per manager; its looper outlives the constructor, so every CallbackHandler
        // message is handled on it rather than on the caller's thread.
        HandlerThread dispatchThread = new HandlerThread("CallbackHandler");
        dispatchThread.start();
        handler = new CallbackHandler(dispatchThread.getLooper());
    }

    private void dispatchDisplayEvent(int pid, int eventCode, DisplayInfo info) {
        synchronized (listeners) {
            HiSightLog.d(TAG, "onEventUpdate eventId=" + eventCode);
            // beginBroadcast takes a snapshot of the registered listeners; a RemoteException from
            // one listener is swallowed so the remaining listeners still get the event.
            int count = listeners.beginBroadcast();
            if (count > 0) {
                for (int i = 0; i < count; i++) {
                    try {
                        listeners.getBroadcastItem(i).onDisplayEvent(eventCode, info);
                    } catch (RemoteException e) {
                        // uninterested.
                        e.getMessage();
                    }
                }
                listeners.finishBroadcast();
            }
        }
    }

    /**
     * Returns at once; the event is dispatched later on the handler thread.
     */
    public void sendDisplayEvent(int pid, int eventCode, DisplayInfo info) {
        Message msg = handler.obtainMessage();
        msg.what = MAG_TYPE_NOTIFY_DISPLAY_EVENT;
        msg.arg1 = pid;
        msg.arg2 = eventCode;
        msg.obj = info;
        msg.sendToTarget();
        HiSightLog.d(TAG, "onEventUpdate eventId = " + eventCode + ", pid " + pid);
    }

    public void sendEvent(int pid, Event event) {
        Message msg = handler.obtainMessage();
        msg.what = MAG_TYPE_NOTIFY_EVENT;
        msg.arg1 = pid;
        msg.obj = event;
        msg.sendToTarget();
        HiSightLog.d(TAG, "onEventUpdate " + event + " pid " + pid);
    }

    /**
     * Registration goes through RemoteCallbackList, which tracks the listener's binder so the
     * entry can be dropped when its process dies.
     */
    public void registerListener(IEventListener listener) {
        synchronized (listeners) {
            listeners.register(listener);
            HiSightLog.d(TAG, "addNewCallback. " + listener);
        }
    }

    public static void forwardDisplayEvent(CallbackManager manager, int pid, int eventCode,
            DisplayInfo info) {
        manager.dispatchDisplayEvent(pid, eventCode, info);
    }

    public static void forwardEvent(CallbackManager manager, int pid, Event event) {
        manager.dispatchEvent(pid, event);
    }

    private void dispatchEvent(int pid, Event event) {
        synchronized (listeners) {
            HiSightLog.d(TAG, "onEventUpdate " + event);
            int count = listeners.beginBroadcast();
            if (count > 0) {
                for (int i = 0; i < count; i++) {
                    try {
                        listeners.getBroadcastItem(i).onEvent(event);
                    } catch (RemoteException e) {
                        // uninterested.
                        e.getMessage();
                    }
                }
                listeners.finishBroadcast();
            }
        }
    }

    /**
     * Unregistering a listener that was never registered leaves the list unchanged.
     */
    public void unregisterListener(IEventListener listener) {
        synchronized (listeners) {
            listeners.unregister(listener);
            HiSightLog.d(TAG, "removeScanCallback. " + listener);
        }
    }

    public class CallbackHandler extends Handler {
        public CallbackHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            LogFormat.logAppended(new StringBuilder("msg id: "), msg.what, TAG);
            // Unknown message types are dropped silently.
            switch (msg.what) {
                case MAG_TYPE_NOTIFY_EVENT:
                    CallbackManager.forwardEvent(CallbackManager.this, msg.arg1,
                            (Event) msg.obj);
                    break;
                case MAG_TYPE_NOTIFY_DISPLAY_EVENT:
                    CallbackManager.forwardDisplayEvent(CallbackManager.this, msg.arg1, msg.arg2,
                            (DisplayInfo) msg.obj);
                    break;
                default:
                    break;
            }
        }
    }
}
