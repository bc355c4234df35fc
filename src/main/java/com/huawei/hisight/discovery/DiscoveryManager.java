/*
 * Runs a small discovery state machine around nearbyManager. initialize starts a private handler
 * thread and registers a listener that reposts each event as a message on it, and the handler
 * reacts to bind success, failure or death. startAdvertise and stopAdvertise, synchronized on the
 * manager, register or remove the CastPlus discovery module with the current device info. A start
 * requested before binding is replayed on bind success. Received data and device removals go to
 * DiscoveryReporter.
 */
package com.huawei.hisight.discovery;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.huawei.castpluskit.DeviceInfo;
import com.huawei.connection.nearby.Event;
import com.huawei.connection.nearby.ScanOption;
import com.huawei.connection.nearby.ServiceFilter;
import com.huawei.connection.nearby.a_2;
import com.huawei.connection.nearby.b;
import com.huawei.connection.nearby.c;
import com.huawei.hisight.hisight.connection.DiscoveryReporter;
import com.huawei.hisight.log.HiSightLog;

import java.util.List;

/**
 * Discovery manager
 */
public class DiscoveryManager {
    private static final int EVENT_BIND_DIED = 3200;
    private static final int EVENT_BIND_SUCCESS = 4001;
    private static final int EVENT_BIND_FAILED = 4002;

    private DeviceInfo deviceInfo;
    /**
     * Set to 0 initially and after release, bind failure or an unsuccessful stop; 1 after
     * initialize until bind success; 2 when bound or stopped; 3 after a successful listen.
     */
    private int state = 0;
    private HandlerThread thread = null;
    private DiscoveryHandler handler;
    /**
     * Records a start request so that a later bind success can carry it out; it is touched from
     * both caller and handler threads.
     */
    private volatile boolean advertising = false;
    private c nearbyManager;
    private b eventListener = new b.a_2() {
        @Override
        public boolean a(Event event) {
            // The event id becomes message.what, which the handler switches on; the handler must
            // exist before this listener is registered.
            if (event == null) {
                return false;
            }
            HiSightLog.d("HiSight-Discovery", "eventId: " + event.a());
            Message message = handler.obtainMessage();
            message.what = event.a();
            message.obj = event;
            message.sendToTarget();
            return true;
        }
    };

    private a_2 discoveryCallback = new a_2.a_3() {
        @Override
        public void a(String deviceId, int eventId, byte[] txBuffer, int rxBufferSize, String userData) {
            DiscoveryReporter.getInstance().onDataReceived(deviceId, txBuffer);
        }

        @Override
        public void b(String deviceId) {
            DiscoveryReporter.getInstance().removeDevice(deviceId);
        }

        @Override
        public String c(String deviceId) {
            return "";
        }

        @Override
        public void a(String deviceId) {

        }

        @Override
        public void a(List<com.huawei.connection.nearby.DeviceInfo> deviceInfoList) {

        }
    };
    private Context context;

    public DiscoveryManager(Context context) {
        this.context = context;
    }

    /**
     * Set device
     *
     * @param deviceInfo device
     */
    public void setDeviceInfo(DeviceInfo deviceInfo) {
        // deviceInfo must be non-null, since its type is logged before any check. An equal info
        // changes nothing; a new one, while state is 3, restarts the listen with the new values.
        HiSightLog.d("HiSight-Discovery", "set deviceInfo type:" + deviceInfo.getDeviceType());
        if (this.deviceInfo == null || !this.deviceInfo.equals(deviceInfo)) {
            this.deviceInfo = deviceInfo;
        } else {
            return;
        }
        if (state == 3) {
            startAdvertise();
        }
    }

    /**
     * Start advertise
     *
     * @return is the advertise success
     */
    public synchronized boolean startAdvertise() {
        HiSightLog.d("HiSight-Discovery", "startAdvertise " + state);
        // Set before the state checks so that from state 0 or 1 the bind-success handler later
        // re-enters this method and listens.
        advertising = true;
        if (state == 1) {
            return true;
        }
        // Reports true even though listening only starts after the bind completes.
        if (state == 0) {
            release();
            initialize();
            return true;
        }
        // States 2 and 3: stopAdvertise ends any active listen and clears the flag, so the flag is
        // set again; without device info nothing is started.
        stopAdvertise();
        advertising = true;
        if (deviceInfo == null) {
            return false;
        }
        return startNearFieldListen(deviceInfo.getDeviceName(), deviceInfo.getDeviceType(), deviceInfo.getCapability());
    }

    private boolean startNearFieldListen(String deviceName, int deviceType, int capability) {
        HiSightLog.d("HiSight-Discovery", "nearFieldStartListen deviceType " + deviceType);
        ServiceFilter serviceFilter = new ServiceFilter(null, "castPlus");
        ScanOption scanOption = new ScanOption(2, "CoAP");
        nearbyManager.c(deviceInfo.getDeviceId());
        nearbyManager.a(deviceName, deviceType);
        nearbyManager.b("" + capability);
        nearbyManager.a(deviceInfo.getNetworkPortPriority());
        // Only a true result here moves state to 3.
        if (nearbyManager.a("CastPlusDiscoveryModule", serviceFilter, scanOption, discoveryCallback)) {
            state = 3;
            return true;
        } else {
            HiSightLog.e("HiSight-Discovery", "start listen failed.");
            return false;
        }
    }

    /**
     * Stop advertise
     */
    public synchronized void stopAdvertise() {
        HiSightLog.d("HiSight-Discovery", "stopAdvertise.");
        // Only state 3 has a listen to end; updateState gives 2 when nearbyManager.a with the
        // module name returns true, else 0.
        if (state == 3) {
            updateState();
        }
        advertising = false;
    }

    private void updateState() {
        state = nearbyManager.a("CastPlusDiscoveryModule") ? 2 : 0;
    }

    /**
     * destroy resources
     */
    public void release() {
        // state resets only when a manager exists. quit ends the thread after its current message,
        // so release called from the handler itself still completes that message.
        if (nearbyManager != null) {
            nearbyManager.b(eventListener);
            nearbyManager.b();
            state = 0;
        }
        if (thread != null) {
            thread.quit();
        }
    }

    /**
     * Initialize
     */
    public void initialize() {
        nearbyManager = c.a();
        nearbyManager.a(context);
        state = 1;
        thread = new HandlerThread("HiSight-Discovery");
        thread.start();
        handler = new DiscoveryHandler(thread.getLooper());
        nearbyManager.a(eventListener);
    }

    public class DiscoveryHandler extends Handler {
        public DiscoveryHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message message) {
            if (message == null) {
                return;
            }
            HiSightLog.d("HiSight-Discovery", "msg " + message.what);
            switch (message.what) {
                case EVENT_BIND_SUCCESS:
                    HiSightLog.d("HiSight-Discovery", "bind success, status Ready");
                    // The lock is reentrant, so the synchronized startAdvertise may run here, and
                    // callers see the state change and the replayed start together.
                    synchronized (DiscoveryManager.this) {
                        state = 2;
                        if (advertising) {
                            startAdvertise();
                        }
                    }
                    if (deviceInfo != null) {
                        DiscoveryReporter.getInstance().setAuthInfo(nearbyManager.c(), deviceInfo.getAuthData(), deviceInfo.getTriggerType(), deviceInfo.getProductId());
                    }
                    break;
                case EVENT_BIND_FAILED:
                    HiSightLog.d("HiSight-Discovery", "bind failed.");
                    state = 0;
                    break;
                case EVENT_BIND_DIED:
                    HiSightLog.d("HiSight-Discovery", "bind died.");
                    // release quits this handler's own thread once the message returns, then
                    // initialize builds a new thread, handler and registration in state 1; a
                    // still-set flag is replayed on the next bind success.
                    release();
                    initialize();
                    break;
                default:
                    break;
            }
        }
    }
}
