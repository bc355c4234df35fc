/*
 * Gives a process-wide client for a player sink service and forwards playback, device, input and
 * AV-sync calls to it over a binder interface. init stores the context, then binds the sink either
 * through KitFrameworkHelper when it reports available or directly to the local PlayerSinkService;
 * in the kit case the sink bind only starts after the kit manager connection reports back through
 * a KitFrameworkListener. mBindLock guards the shared connection state (status, service proxy,
 * event listener, re-register flag, bound flag) across the public calls, the ServiceConnection
 * callbacks and the binder death recipient. Forwarding methods only work after onServiceConnected
 * has set mPlayerSinkService; before that, and after a disconnect or binder death, they return
 * their fallback values without contacting anything.
 */
package com.huawei.castpluskit;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;

import com.huawei.hisight.service.PlayerSinkService;

import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

import unnamed.ConnectionRegistry;
import unnamed.KitFrameworkHelper;
import unnamed.KitFrameworkListener;
import unnamed.KitServiceBinder;
import unnamed.KitServiceConnection;
import unnamed.ServiceConnectionWrapper;

/**
 * Player client class.
 */
public class PlayerClient {
    /**
     * Returned by getKitMinApiLevel whenever no value could be read from the manifest meta-data.
     */
    private static final int KIT_INVALID_MIN_API_LEVEL = -1;
    private static final String KIT_MIN_API_LEVEL_KEY = "version";
    /**
     * Result code that isKitServiceBoundSuccess accepts, together with the already-bound code, as
     * a successful kit bind.
     */
    private static final int KIT_SERVICE_BOUND_SUCCESS = 0;
    private static final String SINK_PACKAGE_NAME = "com.huawei.castpluskit";
    private static final String SINK_SERVICE_ACTION = "com.huawei.castplus.service_sink";
    /**
     * States of mServiceConnectStatus: bindPlayerSinkService moves DISCONNECTED to CONNECTING,
     * onServiceConnected moves it to CONNECTED, and a failed bind, unbind, disconnect or binder
     * death returns it to DISCONNECTED.
     */
    private static final int STATUS_CONNECTED = 2;
    private static final int STATUS_CONNECTING = 1;
    private static final int STATUS_DISCONNECTED = 0;
    private static final String TAG = "PlayerClient";

    private Context mContext;
    private IAvSyncCallback mAvSyncCallback;
    private IEventListener mEventListener;
    private IPlayerSink mPlayerSinkService;
    /**
     * Held by every method that reads or writes the connection state, including the binder and
     * connection callbacks, so a reconnect cannot interleave with a register or unbind.
     */
    private final Object mBindLock = new Object();
    private int mServiceConnectStatus = STATUS_DISCONNECTED;
    /**
     * True when the event listener still has to be handed to the service the next time
     * onServiceConnected runs.
     */
    private boolean mIsNeedRegister = false;
    /**
     * Set only after a bind call reports success and cleared by unbindPlayerSinkService, so an
     * unbind without a prior successful bind does nothing.
     */
    private boolean mIsBound = false;
    /**
     * Runs when the service process dies: clears the proxy so forwarding methods fall back, and
     * tells the listener with status event 3200.
     */
    private IBinder.DeathRecipient mDeathRecipient = new IBinder.DeathRecipient() {
        @Override
        public void binderDied() {
            synchronized (mBindLock) {
                if (mPlayerSinkService != null) {
                    // Detach this recipient and drop the proxy under the lock, so any forwarding
                    // call made afterwards sees null instead of a dead binder.
                    mPlayerSinkService.asBinder().unlinkToDeath(mDeathRecipient, 0);
                    mPlayerSinkService = null;
                }
                mServiceConnectStatus = STATUS_DISCONNECTED;
                if (mEventListener != null) {
                    // The new service instance knows nothing of the old registration, so the next
                    // onServiceConnected must register the listener again.
                    mIsNeedRegister = true;
                    try {
                        mEventListener.onEvent(new ServiceStatusEvent(3200, "binder died"));
                    } catch (RemoteException exception) {
                        exception.toString();
                    }
                }
            }
        }
    };

    /**
     * Receives the sink service binder for both bind paths; the kit path hands it to the kit
     * manager inside a ServiceConnectionWrapper.
     */
    private ServiceConnection mPlayerServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder binder) {
            synchronized (mBindLock) {
                mServiceConnectStatus = STATUS_CONNECTED;
                mPlayerSinkService = IPlayerSink.Stub.asInterface(binder);
                try {
                    // A RemoteException here means the binder is already dead; it is ignored, and
                    // the proxy stays set until a forwarding call fails or the connection reports
                    // a disconnect.
                    binder.linkToDeath(mDeathRecipient, 0);
                } catch (RemoteException exception) {
                }
                if (mEventListener != null) {
                    // Registers only when registerCallback ran before a service was available or
                    // after a binder death; otherwise the listener was already registered with
                    // this service.
                    if (mIsNeedRegister) {
                        try {
                            mPlayerSinkService.registerCallback(mEventListener);
                        } catch (RemoteException exception) {
                            exception.toString();
                        }
                    }
                    try {
                        // The listener always gets status event 4001 on connect, whether or not a
                        // registration was needed.
                        mEventListener.onEvent(new ServiceStatusEvent(4001, "bounded"));
                    } catch (RemoteException exception) {
                        exception.toString();
                    }
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // Unlike binderDied, this leaves mIsNeedRegister unchanged and does not unlink the
            // death recipient.
            synchronized (mBindLock) {
                mPlayerSinkService = null;
                mServiceConnectStatus = STATUS_DISCONNECTED;
                if (mEventListener != null) {
                    try {
                        mEventListener.onEvent(new ServiceStatusEvent(4002, "bound"));
                    } catch (RemoteException exception) {
                        exception.toString();
                    }
                }
            }
        }
    };

    private PlayerClient() {
    }

    /**
     * Starts a bind and returns true once one is in progress or done; the service proxy arrives
     * later in onServiceConnected. Repeated calls while CONNECTING or CONNECTED return true at
     * once without binding again.
     */
    private boolean bindPlayerSinkService() {
        synchronized (mBindLock) {
            if (mServiceConnectStatus != STATUS_DISCONNECTED) {
                return true;
            }
            mServiceConnectStatus = STATUS_CONNECTING;
            Intent intent = new Intent();
            boolean isBound = false;
            // The kit path binds through the kit manager by action and package; the other path
            // binds the local PlayerSinkService class directly.
            if (KitFrameworkHelper.isAvailable(mContext)) {
                intent.setAction(SINK_SERVICE_ACTION);
                intent.setPackage(SINK_PACKAGE_NAME);
                // The app's declared minimum level is passed to the kit manager with the bind; -1
                // is passed when none is declared.
                int minApiLevel = getKitMinApiLevel();
                ServiceConnection connection = mPlayerServiceConnection;
                // reading the registry makes sure its class is initialised
                ConcurrentHashMap connectionMap = ConnectionRegistry.sConnectionMap;
                int ret;
                // Result codes are chosen in order: no connection, no kit manager, connection
                // already bound, then the real bind result. For example, if findBoundConnections
                // returns a non-empty list, ret is 16777229 and the bind still counts as
                // successful.
                if (connection == null) {
                    ret = 16777217;
                } else if (KitFrameworkHelper.sKitManager == null) {
                    ret = 16777220;
                } else if (!KitFrameworkHelper.findBoundConnections(connection).isEmpty()) {
                    ret = 16777229;
                } else {
                    ServiceConnectionWrapper wrapper = new ServiceConnectionWrapper(connection);
                    try {
                        // A RemoteException from the kit manager is turned into its own failure
                        // code, so the status falls back to DISCONNECTED below.
                        ret = ((KitServiceBinder) KitFrameworkHelper.sKitManager).bindService(intent, wrapper,
                            minApiLevel);
                    } catch (RemoteException exception) {
                        exception.toString();
                        ret = 16777218;
                    }
                }
                Integer.toHexString(ret);
                isBound = isKitServiceBoundSuccess(ret);
                // On success the status stays CONNECTING until onServiceConnected switches it to
                // CONNECTED.
                if (isBound) {
                    mIsBound = true;
                    return isBound;
                }
            } else {
                intent.setClass(mContext, PlayerSinkService.class);
                try {
                    // BIND_AUTO_CREATE starts the service if needed; a SecurityException leaves
                    // isBound false and the method falls through to the reset below.
                    isBound = mContext.bindService(intent, mPlayerServiceConnection,
                        Context.BIND_AUTO_CREATE | Context.BIND_IMPORTANT);
                } catch (SecurityException exception) {
                    exception.toString();
                }
                if (isBound) {
                    mIsBound = true;
                    return isBound;
                }
            }
            // Any failed path ends here, so a later call can try the bind again instead of
            // returning early.
            mServiceConnectStatus = STATUS_DISCONNECTED;
            return isBound;
        }
    }

    /**
     * The holder class is initialised on first access, so the single instance is created lazily
     * and thread-safely by the JVM's class initialisation.
     */
    public static PlayerClient getInstance() {
        return SingletonInstance.INSTANCE;
    }

    /**
     * Reads the integer meta-data entry "version" from this app's own manifest. Returns -1 for a
     * missing context, package manager, meta-data bundle or key, and when the package lookup
     * fails.
     */
    private int getKitMinApiLevel() {
        int minApiLevel = KIT_INVALID_MIN_API_LEVEL;
        Context context = mContext;
        if (context == null) {
            return KIT_INVALID_MIN_API_LEVEL;
        }
        PackageManager packageManager = context.getPackageManager();
        if (packageManager == null) {
            return KIT_INVALID_MIN_API_LEVEL;
        }
        try {
            ApplicationInfo appInfo = packageManager.getApplicationInfo(mContext.getPackageName(),
                PackageManager.GET_META_DATA);
            Bundle metaData = appInfo.metaData;
            if (metaData != null) {
                minApiLevel = metaData.getInt(KIT_MIN_API_LEVEL_KEY, KIT_INVALID_MIN_API_LEVEL);
            }
        } catch (PackageManager.NameNotFoundException exception) {
        }
        return minApiLevel;
    }

    /**
     * Maps a kit result code to success; every code other than 0 and the already-bound code counts
     * as failure.
     */
    private boolean isKitServiceBoundSuccess(int ret) {
        // 16777229: the connection is already bound
        if (ret == 16777229 || ret == KIT_SERVICE_BOUND_SUCCESS) {
            return true;
        }
        return false;
    }

    /**
     * Does nothing when not bound. It must take the same kit-or-local path as the bind
     * so the matching unbind call is used.
     */
    private void unbindPlayerSinkService() {
        synchronized (mBindLock) {
            if (!mIsBound) {
                return;
            }
            if (KitFrameworkHelper.isAvailable(mContext)) {
                KitFrameworkHelper.unbindService(mPlayerServiceConnection);
            } else {
                mContext.unbindService(mPlayerServiceConnection);
            }
            // Resetting all three fields lets a later init or bind start again from DISCONNECTED.
            mIsBound = false;
            mPlayerSinkService = null;
            mServiceConnectStatus = STATUS_DISCONNECTED;
        }
    }

    /**
     * add av sync call back method.
     *
     * @param callback av sync call back
     * @return On Success, add callback info
     */
    public boolean addAvSyncCallback(IAvSyncCallback callback) {
        // The callback is stored even when no service is connected, but the method then returns
        // false because nothing was registered remotely.
        if (callback != null) {
            mAvSyncCallback = callback;
            IPlayerSink service = mPlayerSinkService;
            if (service != null) {
                try {
                    return service.addAvSyncCallback(callback);
                } catch (RemoteException exception) {
                }
            }
        }
        return false;
    }

    /**
     * connect device method.
     *
     * @param device device pointer
     * @return On Success, connect info
     */
    public boolean connectDevice(ProjectionDevice device) {
        // The field is copied into a local once, so the null check and the call use the same proxy
        // even if a callback clears the field meanwhile; a call on a dead proxy throws
        // RemoteException and yields false.
        IPlayerSink service = mPlayerSinkService;
        if (service == null || device == null) {
            return false;
        }
        try {
            return service.connectDevice(device);
        } catch (RemoteException exception) {
            return false;
        }
    }

    /**
     * de initialization method.
     */
    public void deinit() {
        // Only unbinds the sink service; the stored listener, AV-sync callback and context are
        // kept.
        unbindPlayerSinkService();
    }

    /**
     * disconnect device method.
     *
     * @param device device pointer
     * @return On Success, disconnect info
     */
    public boolean disconnectDevice(ProjectionDevice device) {
        IPlayerSink service = mPlayerSinkService;
        if (service == null || device == null) {
            return false;
        }
        try {
            // Only the device id crosses to the service, while connectDevice passes the whole
            // device object.
            String deviceId = device.getDeviceId();
            return service.disconnectDevice(deviceId);
        } catch (RemoteException exception) {
            return false;
        }
    }

    /**
     * is support remote control method.
     *
     * @return On Success, remote control info
     */
    public boolean getIsSupportRemoteCtrl() {
        IPlayerSink service = mPlayerSinkService;
        // Without a service, and on a remote failure, this reports true rather than false.
        if (service == null) {
            return true;
        }
        try {
            return service.getIsSupportRemoteCtrl();
        } catch (RemoteException exception) {
            return true;
        }
    }

    /**
     * Initialization routine.
     *
     * @param context application context
     * @return On Success true
     */
    public boolean init(Context context) {
        // Must run before any other call, since the bind paths and getKitMinApiLevel read the
        // context stored here.
        boolean isInitSuccess = false;
        synchronized (mBindLock) {
            mContext = context;
            if (KitFrameworkHelper.isAvailable(mContext)) {
                // On the kit path the sink bind is deferred: bindPlayerSinkService runs only when
                // the kit manager connection calls onKitFwkConnected.
                KitFrameworkListener listener = new KitFrameworkListener() {
                    @Override
                    public void onKitFwkConnected() {
                        bindPlayerSinkService();
                    }

                    @Override
                    public void onKitFwkDisconnected() {
                    }
                };
                // reading the registry makes sure its class is initialised
                ConcurrentHashMap connectionMap = ConnectionRegistry.sConnectionMap;
                int ret;
                if (context != null) {
                    Intent intent = new Intent();
                    intent.setPackage("com.huawei.hms.kitframework");
                    intent.setClassName("com.huawei.hms.kitframework",
                        "com.huawei.hms.kitframework.KitManagerService");
                    // Binds the kit manager service explicitly by package and class;
                    // KitServiceConnection receives the listener, context and intent.
                    if (!context.bindService(intent, new KitServiceConnection(listener, context, intent),
                        Context.BIND_AUTO_CREATE)) {
                        ret = 16777219;
                    } else {
                        ret = KIT_SERVICE_BOUND_SUCCESS;
                    }
                } else {
                    ret = 16777217;
                }
                Integer.toHexString(ret);
                // On the kit path the result only reflects whether the kit manager bind was
                // accepted, not whether the sink service was bound.
                isInitSuccess = isKitServiceBoundSuccess(ret);
            } else {
                // Without the kit framework the result is that of the direct bind of
                // PlayerSinkService.
                isInitSuccess = bindPlayerSinkService();
            }
        }
        return isInitSuccess;
    }

    /**
     * pause track control.
     *
     * @param device device pointer
     * @return On Success true
     */
    public boolean pause(ProjectionDevice device) {
        IPlayerSink service = mPlayerSinkService;
        if (service == null || device == null) {
            return false;
        }
        try {
            // Wraps the device id in a TrackControl and forwards to the same service call as the
            // TrackControl overload.
            TrackControl trackControl = new TrackControl(device.getDeviceId());
            return service.pause(trackControl);
        } catch (RemoteException exception) {
            return false;
        }
    }

    /**
     * play track method.
     *
     * @param device device pointer
     * @return On Success true
     */
    public boolean play(ProjectionDevice device) {
        IPlayerSink service = mPlayerSinkService;
        if (service == null || device == null) {
            return false;
        }
        try {
            TrackControl trackControl = new TrackControl(device.getDeviceId());
            return service.play(trackControl);
        } catch (RemoteException exception) {
            return false;
        }
    }

    /**
     * read av sync method.
     *
     * @param avType av type
     * @return On Success av sync data
     */
    public long[] readAvSyncData(int avType) {
        IPlayerSink service = mPlayerSinkService;
        if (service == null) {
            // Null signals both "no service" and "remote failure", so callers cannot tell these
            // apart from the return value.
            return null;
        }
        try {
            return service.readAvSyncData(avType);
        } catch (RemoteException exception) {
            return null;
        }
    }

    /**
     * control java log method.
     *
     * @param enable java log enable info pointer
     * @return On Success true
     */
    public boolean recordLog(boolean enable) {
        IPlayerSink service = mPlayerSinkService;
        if (service == null) {
            return false;
        }
        try {
            return service.recordLog(enable);
        } catch (RemoteException exception) {
            return false;
        }
    }

    /**
     * Set the event listener.
     *
     * @param eventListener event listener pointer
     * @return On Success true
     */
    public boolean registerCallback(IEventListener eventListener) {
        Objects.toString(eventListener);
        if (eventListener == null) {
            return false;
        }
        synchronized (mBindLock) {
            // The listener is stored before any remote call, so onServiceConnected and binderDied
            // can use it even if this registration fails.
            mEventListener = eventListener;
            if (mPlayerSinkService != null) {
                try {
                    if (mPlayerSinkService.registerCallback(eventListener)) {
                        // Status event 4001 is sent straight away only when the service accepts
                        // the registration; if it refuses, the method falls through and returns
                        // false.
                        mEventListener.onEvent(new ServiceStatusEvent(4001, "bound"));
                        return true;
                    }
                } catch (RemoteException exception) {
                    return false;
                }
            } else {
                // No service yet: registration is deferred to onServiceConnected, and the call
                // reports true.
                mIsNeedRegister = true;
                return true;
            }
        }
        return false;
    }

    /**
     * remove av sync call back method.
     *
     * @param callback av sync call back pointer
     * @return On Success true
     */
    public boolean removeAvSyncCallback(IAvSyncCallback callback) {
        boolean removeSuccess = false;
        // Only the callback passed to addAvSyncCallback can be removed; any other instance returns
        // false and leaves the stored one untouched.
        if (callback != null && mAvSyncCallback == callback) {
            IPlayerSink service = mPlayerSinkService;
            if (service != null) {
                try {
                    removeSuccess = service.removeAvSyncCallback(callback);
                } catch (RemoteException exception) {
                }
            }
            // The local reference is cleared even when there is no service or the remote removal
            // throws.
            mAvSyncCallback = null;
        } else {
            Objects.toString(callback);
        }
        return removeSuccess;
    }

    /**
     * send key event.
     *
     * @param keyEvent key event pointer
     * @return On Success true
     */
    public boolean sendKeyEvent(KeyEvent keyEvent) {
        IPlayerSink service = mPlayerSinkService;
        // A null key event is rejected locally and never reaches the service.
        if (service == null || keyEvent == null) {
            return false;
        }
        try {
            return service.sendKeyEvent(keyEvent);
        } catch (RemoteException exception) {
            return false;
        }
    }

    /**
     * send motion event.
     *
     * @param motionEvent motion event pointer
     * @return On Success true
     */
    public boolean sendMotionEvent(MotionEvent motionEvent) {
        IPlayerSink service = mPlayerSinkService;
        if (service == null) {
            return false;
        }
        try {
            return service.sendMotionEvent(motionEvent);
        } catch (RemoteException exception) {
            return false;
        }
    }

    /**
     * send remote control event method.
     *
     * @param remoteCtrlEvent remote control event pointer
     * @return On Success true
     */
    public boolean sendRemoteCtrlEvent(RemoteCtrlEvent remoteCtrlEvent) {
        IPlayerSink service = mPlayerSinkService;
        if (service == null || remoteCtrlEvent == null) {
            return false;
        }
        try {
            return service.sendRemoteCtrlEvent(remoteCtrlEvent);
        } catch (RemoteException e) {
            return false;
        }
    }

    /**
     * set authentication mode method.
     *
     * @param authInfo auth info pointer
     * @return On Success true
     */
    public boolean setAuthMode(AuthInfo authInfo) {
        IPlayerSink service = mPlayerSinkService;
        if (service == null) {
            return false;
        }
        try {
            return service.setAuthMode(authInfo);
        } catch (RemoteException exception) {
            return false;
        }
    }

    /**
     * set hi sight capability method.
     *
     * @param capability hi sight capability pointer
     * @return On Success true
     */
    public boolean setCapability(HiSightCapability capability) {
        IPlayerSink service = mPlayerSinkService;
        if (service == null || capability == null) {
            return false;
        }
        try {
            return service.setCapability(capability);
        } catch (RemoteException exception) {
            return false;
        }
    }

    /**
     * set connect request choice method.
     *
     * @param choice connect request choose pointer
     * @return On Success true
     */
    public boolean setConnectRequestChooseResult(ConnectRequestChoice choice) {
        IPlayerSink service = mPlayerSinkService;
        if (service == null) {
            return false;
        }
        try {
            return service.setConnectRequestChooseResult(choice);
        } catch (RemoteException exception) {
            return false;
        }
    }

    /**
     * set discover info and enable status method.
     *
     * @param enable discover enable pointer
     * @param deviceInfo discover info pointer
     * @return On Success true
     */
    public boolean setDiscoverable(boolean enable, DeviceInfo deviceInfo) {
        IPlayerSink service = mPlayerSinkService;
        if (service == null) {
            return false;
        }
        try {
            return service.setDiscoverable(enable, deviceInfo);
        } catch (RemoteException exception) {
            return false;
        }
    }

    /**
     * set display information method.
     *
     * @param displayInfo display info pointer
     * @return On Success true
     */
    public boolean setDisplayInfo(DisplayInfo displayInfo) {
        IPlayerSink service = mPlayerSinkService;
        if (service == null) {
            return false;
        }
        try {
            return service.setDisplayInfo(displayInfo);
        } catch (RemoteException exception) {
            exception.toString();
            return false;
        }
    }

    /**
     * set client surface method.
     *
     * @param hisightSurface client surface info pointer
     * @return On Success true
     */
    public boolean setHiSightSurface(Surface hisightSurface) {
        IPlayerSink service = mPlayerSinkService;
        if (service == null || hisightSurface == null) {
            return false;
        }
        try {
            return service.setHiSightSurface(hisightSurface);
        } catch (RemoteException exception) {
            return false;
        }
    }

    /**
     * set remote control event process method.
     *
     * @param processor Remote control event processor pointer
     */
    public void setRemoteCtrlEventProcessor(IRemoteCtrlEventProcessor processor) {
        // With no service the processor is silently dropped; it is not stored for a later
        // connection.
        IPlayerSink service = mPlayerSinkService;
        if (service == null) {
            return;
        }
        try {
            service.setRemoteCtrlEventProcessor(processor);
        } catch (RemoteException exception) {
        }
    }

    /**
     * Parameter setting method.
     *
     * @param width playback width
     * @param height playback height
     * @param framerate playback framerate
     * @param cpucore cpu core corresponding to playback
     * @return On Success true
     */
    public boolean setSinkPlayerParameters(int width, int height, int framerate, int cpucore) {
        // Width and height must be positive, while framerate and cpucore may be zero. For example,
        // (1920, 1080, 0, 0) is forwarded, but (0, 1080, 30, 1) returns false without contacting
        // the service.
        if (width <= 0 || height <= 0 || framerate < 0 || cpucore < 0) {
            return false;
        }
        IPlayerSink service = mPlayerSinkService;
        if (service == null) {
            return false;
        }
        try {
            return service.setSinkPlayerParameters(width, height, framerate, cpucore);
        } catch (RemoteException exception) {
            return false;
        }
    }

    /**
     * Cancel the event listener.
     *
     * @param eventListener event listener pointer
     * @return On Success true
     */
    public boolean unregisterCallback(IEventListener eventListener) {
        boolean unregisterSuccess = false;
        synchronized (mBindLock) {
            // Only the currently stored listener can be removed, and only while a service is
            // connected; otherwise the listener and mIsNeedRegister stay as they are.
            if (eventListener != null && mEventListener == eventListener) {
                if (mPlayerSinkService != null) {
                    try {
                        unregisterSuccess = mPlayerSinkService.unregisterCallback(eventListener);
                        // The listener is cleared only if the remote call returns normally,
                        // whatever boolean it returns; after a RemoteException the listener stays
                        // stored.
                        mEventListener = null;
                    } catch (RemoteException exception) {
                    }
                    // Cleared so a later onServiceConnected does not register the removed listener
                    // again.
                    mIsNeedRegister = false;
                }
            }
        }
        return unregisterSuccess;
    }

    /**
     * av sync write method.
     *
     * @param avType av type pointer
     * @param avSyncData av sync data pointer
     * @return On Success true
     */
    public boolean writeAvSyncData(int avType, long[] avSyncData) {
        // The array goes to the service as given, with no check on its length or on null.
        IPlayerSink service = mPlayerSinkService;
        if (service == null) {
            return false;
        }
        try {
            return service.writeAvSyncData(avType, avSyncData);
        } catch (RemoteException exception) {
            return false;
        }
    }

    /**
     * Takes a ready-made TrackControl, whereas pause(ProjectionDevice) builds one from the device
     * id.
     */
    public boolean pause(TrackControl trackControl) {
        IPlayerSink service = mPlayerSinkService;
        if (service == null || trackControl == null) {
            return false;
        }
        try {
            return service.pause(trackControl);
        } catch (RemoteException exception) {
            return false;
        }
    }

    /**
     * Takes a ready-made TrackControl, whereas play(ProjectionDevice) builds one from the device
     * id.
     */
    public boolean play(TrackControl trackControl) {
        IPlayerSink service = mPlayerSinkService;
        if (service == null || trackControl == null) {
            return false;
        }
        try {
            return service.play(trackControl);
        } catch (RemoteException exception) {
            return false;
        }
    }

    /**
     * Holds the single PlayerClient that getInstance returns; the private constructor stops other
     * instances of the holder being made.
     */
    public static class SingletonInstance {
        private static final PlayerClient INSTANCE = new PlayerClient();

        private SingletonInstance() {
        }
    }
}
