/*
 * Runs the receiving side of screen casting as a service: it sets up the cast kit's PlayerClient,
 * advertises this device and drives the PIN, play and disconnect screens. Kit events reach the
 * IEventListener stub, are reposted to a main-looper Handler and dispatched by event code, while
 * CastReceiver handles in-app broadcasts for discoverability, auth mode, disconnect, play and
 * pause. PIN and play screens appear as overlays in a foreground HomeActivity when there is one,
 * otherwise as separate activities hidden by broadcast. Playback starts only when the ready event,
 * a projection device and a surface all exist.
 */
package com.sydavex.cast

import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.graphics.Point
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.Message
import android.util.Log
import android.view.Surface
import android.view.ViewGroup
import android.view.WindowManager
import com.huawei.castpluskit.AuthInfo
import com.huawei.castpluskit.ConnectRequestChoice
import com.huawei.castpluskit.DeviceInfo
import com.huawei.castpluskit.DisplayInfo
import com.huawei.castpluskit.Event
import com.huawei.castpluskit.HiSightCapability
import com.huawei.castpluskit.IEventListener
import com.huawei.castpluskit.PlayerClient
import com.huawei.castpluskit.ProjectionDevice
import com.huawei.castpluskit.TrackControl
import com.huawei.hisight.hisight.connection.DiscoveryReporter
import com.huawei.hisight.security.HiChainAuthControl
import com.sydavex.cast.ui.castplus.CastPlusPinCodeActivity
import com.sydavex.cast.ui.castplus.CastPlusPlayActivity
import com.sydavex.cast.ui.home.HomeActivity
import java.io.File
import java.lang.ref.WeakReference
import java.security.MessageDigest
import java.util.Locale
import unnamed.ActivityStarter
import unnamed.AppContext
import unnamed.AppForegroundTracker
import unnamed.BroadcastSender
import unnamed.CastConfig
import unnamed.CastHelper
import unnamed.CastManager
import unnamed.HiSightSurfaceCallback
import unnamed.LifecycleScopes
import unnamed.LogConfig
import unnamed.LogUtil
import unnamed.NotificationUtils
import unnamed.PinCodeBinding
import unnamed.PrivateCastController
import unnamed.Resolution
import unnamed.ScreenWakeLock
import unnamed.TipOverlay
import unnamed.tail

class CastPlusService : Service() {
    companion object {
        const val TAG = "CastPlusService"

        /**
         * Window for advertiseHuawei: calls arriving less than 200 ms apart collapse into one
         * executeAdvertise run.
         */
        private const val ADVERTISE_DEBOUNCE_MS = 200L

        /**
         * Bit tested in the opt mask passed to setCapability; the 4001 handler always sets it, so
         * the codec flag then depends only on isMtkPlatformAndQOrBelow.
         */
        private const val OPTIMIZATION_TAG_CODEC_CONFIGURE_FLAG = 1

        /**
         * Last device name and discoverable state sent to the kit. They live in the companion, so
         * the cache outlives a single service instance within the process, and setDiscoverable
         * skips calls that match both.
         */
        private var curDeviceName: String? = null
        private var curIsDiscoverable: Boolean? = null

        const val KEY_DATA_DISCOVERABLE = "discoverable"
        const val KEY_DEVICE_NAME = "deviceName"
        const val KEY_PIN_CODE = "pinCode"
        const val KEY_DATA_NETWORK_QUALITY = "networkQuality"
        const val KEY_NEW_PWD = "isNewPwd"

        /**
         * Read once, when the companion object is first touched, so AppContext must already be set
         * up by then; prefixing each action with the package name keeps these actions specific to
         * this app.
         */
        private val pkgName: String = AppContext.get().packageName
        val ACTION_SET_DISCOVERABLE = "$pkgName.action.SET_DISCOVERABLE"
        val ACTION_EXCLUSIVE_BIND = "$pkgName.action.EXCLUSIVE_BIND"
        val ACTION_MODE_CHANGE = "$pkgName.action.MODE_CHANGE"
        val ACTION_HIDE_PIN = "$pkgName.action.HIDE_PIN"
        val ACTION_HIDE_PLAY = "$pkgName.action.HIDE_PLAY"
        val ACTION_NETWORK_QUALITY = "$pkgName.action.NETWORK_QUALITY"
        val ACTION_DISCONNECT = "$pkgName.action.DISCONNECT"
        val ACTION_PLAY = "$pkgName.action.PLAY"
        val ACTION_PAUSE = "$pkgName.action.PAUSE"

        /**
         * Runs the advertise step at once for the given service, without the debounce that
         * advertiseHuawei applies.
         */
        @JvmStatic
        fun executeAdvertiseForService(service: CastPlusService) = service.executeAdvertise()
    }

    private val playerClient = PlayerClient.getInstance()
    private var castReceiver: CastReceiver? = null
    private val lock = ScreenWakeLock()
    /**
     * Set when a connection request arrives in 4010; hidePinActivity sends ACTION_HIDE_PIN only
     * while this is true and then clears it.
     */
    private var pinShown = false

    /**
     * One-shot gate for startPlay: set by event 4006, cleared after a successful play call and by
     * clearInlinePlay, so a later surface or ACTION_PLAY call only starts playback once per ready
     * event.
     */
    private var castServiceReady = false
    private val executeAdvertiseRunnable =
        Runnable { executeAdvertise() }

    /**
     * Weak references, so the service never keeps a finished HomeActivity alive; a null referent
     * simply skips the overlay work.
     */
    private var inlinePinHost: WeakReference<HomeActivity>? = null
    private var inlinePlayHost: WeakReference<HomeActivity>? = null

    /**
     * All kit callbacks end up here on the main thread, so the fields below are only touched from
     * that thread together with the overlay code. msg.obj is a DisplayInfo for display events and
     * an Event for plain events, so each branch casts with as? and leaves early when the cast
     * fails.
     */
    private val callbackHandler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            if (LogConfig.level <= Log.VERBOSE) {
                LogUtil.formatTag(TAG)
                runCatching { "callbackHandler: ${msg.what}" }.getOrElse { "<log message failed: ${it.message}>" }
            }
            val what = msg.what
            when (what) {
                // Bind success: pick a capability tier from the screen size
                4001 -> {
                    val svc = this@CastPlusService
                    // Real display size first; if the WindowManager or display is missing, the
                    // point stays 0x0 and the resource display metrics are used instead.
                    val wm = svc.getSystemService(Context.WINDOW_SERVICE) as? WindowManager
                    val point = Point()
                    wm?.defaultDisplay?.getRealSize(point)
                    var width = point.x
                    var height = point.y
                    if (width <= 0 || height <= 0) {
                        val metrics = svc.resources.displayMetrics
                        width = metrics.widthPixels
                        height = metrics.heightPixels
                    }
                    // Keep the shorter side in width and the longer one in height
                    if (width >= height) {
                        val tmp = width
                        width = height
                        height = tmp
                    }
                    // Clamp to at least 1 so the tier check below always works on positive sizes.
                    if (height < 1) height = 1
                    if (width < 1) width = 1
                    // Tier from the short and long sides. Example: a 1080x2400 phone gives width
                    // 1080 ≥ 900, so 1920x1080; a 1440x3200 screen gives height 3200 ≥ 3000, so
                    // 3840x2160; 720x1280 fails both tests and gets 1280x720.
                    val tier = when {
                        width >= 1800 || height >= 3000 -> Resolution(3840, 2160)
                        width >= 900 || height >= 1600 -> Resolution(1920, 1080)
                        else -> Resolution(1280, 720)
                    }
                    if (LogConfig.level <= Log.VERBOSE) {
                        LogUtil.formatTag(TAG)
                        runCatching { "setCapability tier=${tier.width}x${tier.height}" }
                            .getOrElse { "<log message failed: ${it.message}>" }
                    }
                    svc.setCapability(tier.width, tier.height, 30, OPTIMIZATION_TAG_CODEC_CONFIGURE_FLAG)
                    logHuaweiEnvironment("bind-success")
                    // Advertise only when the cast switch is on and CastManager has a host;
                    // otherwise the device is made undiscoverable and the auth mode is still
                    // pushed, with no new password.
                    if (CastConfig.isHwCastSwitchOn && CastManager.hasCurrentHost()) {
                        svc.advertiseHuawei()
                    } else {
                        svc.setDiscoverable(false)
                        svc.refreshMode(false)
                    }
                }

                // Disconnect event: reports it, stops the private cast controller and tears down
                // both PIN and play screens, whether inline or separate.
                4004 -> {
                    AppContext.get()
                    NotificationUtils.report(AppContext.get(), "cast_off")
                    PrivateCastController.stop()
                    hidePinActivity()
                    hidePlayActivity()
                }

                // Ready event: set the gate before calling startPlay, which still returns early if
                // no device or no surface is there yet; the surface callback or ACTION_PLAY can
                // then finish the start.
                4006 -> {
                    castServiceReady = true
                    startPlay()
                }

                4010 -> {
                    AppContext.get()
                    NotificationUtils.report(AppContext.get(), "screenmira_receive")
                    lock.acquire(AppContext.get()); lock.release()
                    // Set before the null check, so hidePinActivity will still send
                    // ACTION_HIDE_PIN even if this message carries no DisplayInfo.
                    pinShown = true

                    val displayInfo = msg.obj as? DisplayInfo
                    if (displayInfo == null) {
                        if (LogConfig.level <= Log.VERBOSE) {
                            LogUtil.formatTag(TAG)
                            runCatching { "displayInfo is null." }.getOrElse { "<log message failed: ${it.message}>" }
                        }
                        return
                    }

                    val projectionDevice = displayInfo.projectionDevice
                    // With the password switch on, the PIN shown is the configured castPassword
                    // rather than the code sent by the kit, matching what refreshMode gives
                    // setAuthMode.
                    val hwPin = if (CastConfig.isHwCastPwdSwitchOn) CastConfig.castPassword else displayInfo.pinCode
                    showPinActivity(hwPin, projectionDevice.deviceName)
                    val choice = ConnectRequestChoice(2, projectionDevice)
                    // The request is answered right after the PIN screen is shown, and the device
                    // is stored so later play, pause and disconnect calls can address it.
                    playerClient.setConnectRequestChooseResult(choice)
                    this@CastPlusService.projectionDevice = projectionDevice
                }

                4011 -> hidePinActivity()

                4012 -> {
                    hidePinActivity(); lock.acquire(AppContext.get()); lock.release()

                    val displayInfo = msg.obj as? DisplayInfo
                    if (displayInfo == null) {
                        if (LogConfig.level <= Log.VERBOSE) {
                            LogUtil.formatTag(TAG)
                            runCatching { "displayInfo is null." }.getOrElse { "<log message failed: ${it.message}>" }
                        }
                        return
                    }

                    // Stored before the play screen appears so that startPlay, triggered by the
                    // surface or the 4006 event, has a device to play.
                    projectionDevice = displayInfo.projectionDevice

                    val pendingHost = PrivateCastController.pendingHost
                    // A waiting private-cast host is marked connected: its timeout and pending
                    // dismiss are cancelled, the host is applied, and the dismiss is posted again
                    // to run 30 s from now.
                    if (pendingHost != null) {
                        PrivateCastController.connectedFlag = true
                        val h = PrivateCastController.handler
                        h.removeCallbacks(PrivateCastController.timeoutRunnable)
                        h.removeCallbacks(PrivateCastController.dismissTask)
                        PrivateCastController.applyHost(pendingHost, true)
                        h.postDelayed(PrivateCastController.dismissTask, 30000L)
                    }

                    showPlayActivity()
                }

                // Same acceptance as 4010 but without a PIN screen, so pinShown is left as it is.
                4014 -> {
                    AppContext.get()
                    NotificationUtils.report(AppContext.get(), "screenmira_receive")
                    lock.acquire(AppContext.get()); lock.release()
                    val device = (msg.obj as? DisplayInfo)?.projectionDevice
                    if (device == null) {
                        if (LogConfig.level <= Log.VERBOSE) {
                            LogUtil.formatTag(TAG)
                            runCatching { "confirmation displayInfo is null." }
                                .getOrElse { "<log message failed: ${it.message}>" }
                        }
                        return
                    }

                    projectionDevice = device
                    playerClient.setConnectRequestChooseResult(
                        ConnectRequestChoice(
                            2,
                            device
                        )
                    )
                }

                4013 -> {
                    val displayInfo = msg.obj as? DisplayInfo
                    if (displayInfo == null) {
                        if (LogConfig.level <= Log.VERBOSE) {
                            LogUtil.formatTag(TAG)
                            runCatching { "displayInfo is null." }.getOrElse { "<log message failed: ${it.message}>" }
                        }
                        return
                    }
                    val quality = displayInfo.networkQuality
                    if (LogConfig.level <= Log.VERBOSE) {
                        LogUtil.formatTag(TAG)
                        runCatching { "network quality update: $quality" }.getOrElse { "<log message failed: ${it.message}>" }
                    }

                    // Sent through the Context's own sendBroadcast, unlike the hide actions, which
                    // go through BroadcastSender.
                    val intent = Intent(ACTION_NETWORK_QUALITY)
                    intent.putExtra(KEY_DATA_NETWORK_QUALITY, quality)
                    sendBroadcast(intent)
                }
            }
        }
    }

    /**
     * Diagnostic only: checks whether three files exist under the app's app_security data folder
     * and records their sizes, with -1 for a missing file; any exception is caught so the callers
     * at service creation and bind success continue either way.
     */
    private fun logHuaweiEnvironment(reason: String) {
        try {
            val securityDir = File(applicationInfo.dataDir, "app_security")
            val secureFiles = listOf("hks_keystore", "info1.data", "info2.data").joinToString { name ->
                val file = File(securityDir, name)
                "$name:${file.exists()}/${if (file.exists()) file.length() else -1L}"
            }
            if (LogConfig.level <= Log.VERBOSE) {
                LogUtil.formatTag(TAG)
                runCatching {
                    "Huawei env reason=$reason, sdk=${Build.VERSION.SDK_INT}, manufacturer=${Build.MANUFACTURER}, model=${Build.MODEL}, abis=${Build.SUPPORTED_ABIS.joinToString(", ")}, nativeDir=${applicationInfo.nativeLibraryDir}, securityDir=${securityDir.exists()}/${securityDir.canRead()}/${securityDir.canWrite()}, secureFiles=[$secureFiles]"
                }.getOrElse { "<log message failed: ${it.message}>" }
            }
        } catch (e: Throwable) {
            if (LogConfig.level <= Log.DEBUG) {
                LogUtil.formatTag(TAG)
                runCatching { "Huawei env logging failed" }.getOrElse { "<log message failed: ${it.message}>" }
            }
        }
    }

    /**
     * Binder-facing listener: it does no work itself and only turns each callback into a Message
     * for callbackHandler, then returns true. Display and plain events share one code space in
     * msg.what.
     */
    private val callback = object : IEventListener.Stub() {
        override fun onDisplayEvent(what: Int, displayInfo: DisplayInfo): Boolean {
            val device = displayInfo.projectionDevice
            if (LogConfig.level <= Log.VERBOSE) {
                LogUtil.formatTag(TAG)
                runCatching {
                    "Huawei callback onDisplayEvent=$what, peerName=${device?.deviceName}, peerIdLen=${device?.deviceId?.length ?: -1}, pinLen=${displayInfo.pinCode?.length ?: -1}"
                }.getOrElse { "<log message failed: ${it.message}>" }
            }
            val msg = callbackHandler.obtainMessage()
            msg.what = what
            msg.obj = displayInfo
            msg.sendToTarget()
            return true
        }

        override fun onEvent(event: Event): Boolean {
            val eventId = event.eventId
            if (LogConfig.level <= Log.VERBOSE) {
                LogUtil.formatTag(TAG)
                runCatching { "Huawei callback onEvent=$eventId" }.getOrElse { "<log message failed: ${it.message}>" }
            }
            val msg = callbackHandler.obtainMessage()
            msg.what = eventId
            msg.obj = event
            msg.sendToTarget()
            return true
        }
    }

    /**
     * Peer of the current or latest session; set by events 4010, 4012 and 4014 and cleared by
     * onExclusiveBind. startPlay and pausePlay use its deviceId, and disconnect calls pass it even
     * when it is null.
     */
    private var projectionDevice: ProjectionDevice? = null

    override fun onBind(intent: Intent?): IBinder? = null

    // ── Lifecycle ──────────────────────────────────────────────────────

    override fun onCreate() {
        super.onCreate()
        if (LogConfig.level <= Log.VERBOSE) {
            LogUtil.formatTag(TAG)
            runCatching { "Service onCreate" }.getOrElse { "<log message failed: ${it.message}>" }
        }
        logHuaweiEnvironment("service-create")
        // The receiver is registered before the kit is set up; any exception from these steps is
        // caught, so the service is still created without the kit.
        try {
            registerReceiver()
            val registered = playerClient.registerCallback(callback)
            val inited = playerClient.init(application)
            if (LogConfig.level <= Log.VERBOSE) {
                LogUtil.formatTag(TAG)
                runCatching { "Huawei client init register=$registered, init=$inited" }
                    .getOrElse { "<log message failed: ${it.message}>" }
            }
        } catch (e: Throwable) {
            if (LogConfig.level <= Log.DEBUG) {
                LogUtil.formatTag(TAG)
                runCatching { "kotlin.Unit" }.getOrElse { "<log message failed: ${it.message}>" }
            }
        }
    }

    override fun onDestroy() {
        // Overlays are removed first, while the activities can still be reached through the weak
        // references.
        clearInlinePin()
        clearInlinePlay()
        super.onDestroy()
        if (LogConfig.level <= Log.VERBOSE) {
            LogUtil.formatTag(TAG)
            runCatching { "Service onDestroy" }.getOrElse { "<log message failed: ${it.message}>" }
        }
        try {
            // A pending debounced advertise is dropped so it cannot reach the player client after
            // deinit.
            callbackHandler.removeCallbacks(executeAdvertiseRunnable)
            unregisterReceiver()
            playerClient.unregisterCallback(callback)
            playerClient.deinit()
            // self restart
            startService(Intent(this, CastPlusService::class.java))
        } catch (e: Throwable) {
            if (LogConfig.level <= Log.DEBUG) {
                LogUtil.formatTag(TAG)
                runCatching { "kotlin.Unit" }.getOrElse { "<log message failed: ${it.message}>" }
            }
        }
    }

    // ── Receiver ──────────────────────────────────────────────────────

    private fun onExclusiveBind() {
        if (LogConfig.level <= Log.VERBOSE) {
            LogUtil.formatTag(TAG)
            runCatching { "onExclusiveBind previous=${projectionDevice?.deviceId}" }
                .getOrElse { "<log message failed: ${it.message}>" }
        }
        runCatching {
            playerClient.disconnectDevice(projectionDevice)
        }
        projectionDevice = null
        hidePlayActivity()
        hidePinActivity()
        if (CastConfig.isHwCastSwitchOn && CastManager.hasCurrentHost()) {
            advertiseHuawei()
        }
    }

    /**
     * A new CastReceiver is registered through BroadcastSender each time; unregisterReceiver
     * removes only the one stored in castReceiver.
     */
    private fun registerReceiver() {
        val receiver = CastReceiver()
        val filter = IntentFilter().apply {
            addAction(ACTION_SET_DISCOVERABLE)
            addAction(ACTION_EXCLUSIVE_BIND)
            addAction(ACTION_MODE_CHANGE)
            addAction(ACTION_DISCONNECT)
            addAction(ACTION_PLAY)
            addAction(ACTION_PAUSE)
        }
        BroadcastSender.getInstance(this).register(receiver, filter)
        castReceiver = receiver
    }

    private fun unregisterReceiver() {
        castReceiver?.let {
            BroadcastSender.getInstance(this).unregister(it)
        }
        castReceiver = null
    }

    /**
     * Handles the in-app control actions listed in registerReceiver; an intent with no action is
     * ignored.
     */
    inner class CastReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            val action = intent?.action ?: return
            if (LogConfig.level <= Log.VERBOSE) {
                LogUtil.formatTag(TAG)
                runCatching { "onReceive: $action" }.getOrElse { "<log message failed: ${it.message}>" }
            }
            when (action) {
                ACTION_SET_DISCOVERABLE -> {
                    // A missing extra counts as enable. Enabling still requires a current host;
                    // otherwise the pending advertise is cancelled so a debounced enable cannot
                    // undo this disable.
                    val enabled = intent.getBooleanExtra(KEY_DATA_DISCOVERABLE, true)
                    if (enabled && CastManager.hasCurrentHost()) {
                        advertiseHuawei()
                    } else {
                        callbackHandler.removeCallbacks(executeAdvertiseRunnable)
                        setDiscoverable(false)
                    }
                }
                ACTION_EXCLUSIVE_BIND -> onExclusiveBind()
                ACTION_MODE_CHANGE -> {
                    val isNewPwd = intent.getBooleanExtra(KEY_NEW_PWD, false)
                    refreshMode(isNewPwd)
                }
                ACTION_DISCONNECT -> {
                    AppContext.get()
                    NotificationUtils.report(AppContext.get(), "cast_off")
                    PrivateCastController.stop()
                    playerClient.disconnectDevice(projectionDevice)
                }
                ACTION_PLAY -> startPlay()
                ACTION_PAUSE -> pausePlay()
            }
        }
    }

    /**
     * Does nothing when no projection device is known.
     */
    private fun pausePlay() {
        if (LogConfig.level <= Log.VERBOSE) {
            LogUtil.formatTag(TAG)
            runCatching { "pausePlay" }.getOrElse { "<log message failed: ${it.message}>" }
        }
        projectionDevice?.let {
            playerClient.pause(TrackControl(it.deviceId))
        }
    }

    // ── Inline overlay view management ─────────────

    private fun clearInlinePin() {
        inlinePinHost?.get()?.removeOverlay()
        inlinePinHost = null
    }

    /**
     * The host reference and ready gate are cleared before the activity is checked, so a later
     * startPlay cannot target this overlay even if the activity is already gone. Clearing
     * tipDialog lets showPlayActivity build a new overlay next time.
     */
    private fun clearInlinePlay() {
        val host = inlinePlayHost ?: return
        inlinePlayHost = null
        castServiceReady = false
        val activity = host.get() ?: return
        val dialog = activity.tipDialog ?: return
        val view = dialog.root
        activity.tipDialog = null
        activity.backAction = null
        activity.surface = null
        dialog.closeButton.removeCallbacks(activity.hideOverlayTask)
        (view.parent as? ViewGroup)?.removeView(view)
    }

    /**
     * Plays only with the ready gate set, a known device and a surface. When an inline host is
     * recorded, only its surface is used, with no fallback to the activity; otherwise
     * CastPlusPlayActivity must report isReady. Any missing piece leaves the gate set for a later
     * call.
     */
    private fun startPlay() {
        if (!castServiceReady) return
        val device = projectionDevice ?: return

        // Resolve target Surface — inline overlay or fallback Activity
        val surface: Surface? = if (inlinePlayHost != null) {
            inlinePlayHost?.get()?.surface
        } else {
            if (!CastPlusPlayActivity.isReady) return
            CastPlusPlayActivity.surfaceView?.holder?.surface
        }

        val s = surface ?: return
        if (LogConfig.level <= Log.VERBOSE) {
            LogUtil.formatTag(TAG)
            runCatching { "realStartPlay" }.getOrElse { "<log message failed: ${it.message}>" }
        }
        AppContext.get()
        NotificationUtils.report(AppContext.get(), "cast_play")
        playerClient.setHiSightSurface(s)
        playerClient.play(TrackControl(device.deviceId, 255))
        // Consuming the gate makes repeated surface or ACTION_PLAY callbacks no-ops until the kit
        // sends 4006 again.
        castServiceReady = false
    }

    /**
     * The same width and height are passed for both size pairs of HiSightCapability. The codec
     * configure flag is set only when bit 1 of opt is set and the device is a MediaTek platform on
     * SDK 29 or lower; for example opt = 1 on such a device gives 1 and 1 = 1, so the flag is set.
     */
    private fun setCapability(width: Int, height: Int, fps: Int, opt: Int) {
        val capability = HiSightCapability(width, height, width, height)
        capability.setVideoFps(fps)
        val mtkOptimization =
            (opt and OPTIMIZATION_TAG_CODEC_CONFIGURE_FLAG) != 0 && isMtkPlatformAndQOrBelow()
        if (mtkOptimization) {
            capability.setMediaCodecConfigureFlag(2)
        }
        if (LogConfig.level <= Log.VERBOSE) {
            LogUtil.formatTag(TAG)
            runCatching {
                "setCapability: ${width}x${height}@${fps}fps, flag=${capability.mediaCodecConfigureFlag}, mtkOpt=$mtkOptimization"
            }.getOrElse { "<log message failed: ${it.message}>" }
        }
        playerClient.setCapability(capability)
    }

    /**
     * Anything above SDK 29 returns false at once. Otherwise HARDWARE and BOARD are checked for an
     * "mt" prefix or "mediatek", then the ro.board.platform property the same way, and last any
     * non-empty ro.mediatek.platform value.
     */
    private fun isMtkPlatformAndQOrBelow(): Boolean {
        if (Build.VERSION.SDK_INT > 29) return false
        val hw = Build.HARDWARE?.lowercase(Locale.ROOT) ?: ""
        val board = Build.BOARD?.lowercase(Locale.ROOT) ?: ""
        if (hw.startsWith("mt") || hw.contains("mediatek") ||
            board.startsWith("mt") || board.contains("mediatek")
        ) {
            return true
        }
        val platform = LifecycleScopes.getProperty("ro.board.platform").lowercase(Locale.ROOT)
        if (platform.startsWith("mt") || platform.contains("mediatek")) {
            return true
        }
        return LifecycleScopes.getProperty("ro.mediatek.platform").lowercase(Locale.ROOT).isNotEmpty()
    }

    /**
     * Debounce: each call cancels the pending run and schedules a new one, so only the last call
     * in a 200 ms burst runs executeAdvertise, on the main looper.
     */
    private fun advertiseHuawei() {
        callbackHandler.removeCallbacks(executeAdvertiseRunnable)
        callbackHandler.postDelayed(executeAdvertiseRunnable, ADVERTISE_DEBOUNCE_MS)
    }

    private fun executeAdvertise() {
        // Resetting the cached state forces setDiscoverable past its cache check, so the kit is
        // told again even if nothing seems to have changed.
        curIsDiscoverable = null
        setDiscoverable(true)
        refreshMode(false)
        if (LogConfig.level <= Log.VERBOSE) {
            LogUtil.formatTag(TAG)
            runCatching { "executeAdvertise: setDiscoverable and refreshMode done" }
                .getOrElse { "<log message failed: ${it.message}>" }
        }
    }

    private fun setDiscoverable(enabled: Boolean) {
        val deviceName = CastHelper.getDeviceName()
        if (LogConfig.level <= Log.VERBOSE) {
            LogUtil.formatTag(TAG)
            runCatching { "setDiscoverable: $enabled, $deviceName, $curIsDiscoverable, $curDeviceName" }
                .getOrElse { "<log message failed: ${it.message}>" }
        }
        // Skip when both name and state match what was last sent; a renamed device is sent again
        // even if its state is the same.
        if (curDeviceName == deviceName && curIsDiscoverable == enabled) {
            return
        }
        curDeviceName = deviceName
        curIsDiscoverable = enabled

        // A fresh sink id is made on every call that gets past the cache check: the MD5 of the
        // current time in milliseconds as text, written as 16 bytes of two hex digits each, so 32
        // characters.
        val sinkId = MessageDigest
            .getInstance("MD5")
            .digest(System.currentTimeMillis().toString().toByteArray(Charsets.UTF_8))
            .joinToString("") { "%02x".format(it) }
        val info = DeviceInfo(deviceName, 0x2E, 0x20, sinkId, "", 3)
        if (enabled) {
            // Pushed into the HiSight internals before advertising, so they carry the same sink id
            // as the DeviceInfo; only done when enabling.
            syncSinkIdToHiSight(sinkId)
        }
        val result = playerClient.setDiscoverable(enabled, info)
        if (LogConfig.level <= Log.VERBOSE) {
            LogUtil.formatTag(TAG)
            runCatching {
                "Huawei setDiscoverable result=$result, enabled=$enabled, sinkIdLen=${sinkId.length}, sinkIdTail=${sinkId.tail()}"
            }.getOrElse { "<log message failed: ${it.message}>" }
        }
    }

    /**
     * Turns the password switch into an auth mode: the configured castPassword when on, otherwise
     * the form with no password. isNewPwd is passed through in both cases, though only the
     * password form uses it.
     */
    private fun refreshMode(isNewPwd: Boolean) {
        if (CastConfig.isHwCastPwdSwitchOn) {
            setAuthMode(true, CastConfig.castPassword, isNewPwd)
        } else {
            setAuthMode(false, "", isNewPwd)
        }
    }

    private fun setAuthMode(mandatoryAuth: Boolean, password: String, isNewPassword: Boolean) {
        val authInfo = if (mandatoryAuth) {
            AuthInfo(
                2,
                password,
                isNewPassword
            )
        } else {
            AuthInfo(1)
        }
        val result = playerClient.setAuthMode(authInfo)
        if (LogConfig.level <= Log.VERBOSE) {
            LogUtil.formatTag(TAG)
            runCatching {
                "Huawei setAuthMode result=$result, needPassword=$mandatoryAuth, passwordLen=${password.length}, isNewPassword=$isNewPassword"
            }.getOrElse { "<log message failed: ${it.message}>" }
        }
    }

    // ── PIN activity ──────────────────────────────────────────────────

    private fun showPinActivity(pinCode: String, deviceName: String) {
        if (LogConfig.level <= Log.VERBOSE) {
            LogUtil.formatTag(TAG)
            runCatching { "showPinActivity" }.getOrElse { "<log message failed: ${it.message}>" }
        }
        val activity = AppForegroundTracker.foregroundActivity as? HomeActivity
        if (activity != null && pinCode.length == 6) {
            // Any earlier PIN overlay and any other overlay on the activity are removed first, so
            // only one stays on screen.
            clearInlinePin()
            activity.removeOverlay()
            val container = activity.findViewById<ViewGroup>(android.R.id.content)
            val binding = PinCodeBinding.inflate(activity.layoutInflater, container)
            val root = binding.root
            binding.deviceName.text = deviceName
            val digitViews = arrayOf(binding.digit1, binding.digit2, binding.digit3, binding.digit4, binding.digit5, binding.digit6)
            for ((index, tv) in digitViews.withIndex()) {
                tv.text = pinCode[index].toString()
            }
            // The black, clickable root covers the screen and takes touches, so the views below it
            // cannot be used while the PIN is shown.
            root.setBackgroundColor(Color.BLACK)
            root.isClickable = true
            container.addView(root)
            activity.overlayView = root
            inlinePinHost = WeakReference(activity)
        } else {
            try {
                ActivityStarter.start(this) { intent ->
                    intent.setClass(this, CastPlusPinCodeActivity::class.java)
                    intent.putExtra(KEY_PIN_CODE, pinCode)
                    intent.putExtra(KEY_DEVICE_NAME, deviceName)
                }
            } catch (e: Throwable) {
                if (LogConfig.level <= Log.DEBUG) {
                    LogUtil.formatTag("ContextExt")
                    runCatching { "startActivityByType" }.getOrElse { "<log message failed: ${it.message}>" }
                }
            }
        }
    }

    /**
     * The inline overlay is always cleared; the separate PIN activity is told to close only if a
     * connection request has marked the PIN as shown.
     */
    private fun hidePinActivity() {
        clearInlinePin()
        if (LogConfig.level <= Log.VERBOSE) {
            LogUtil.formatTag(TAG)
            runCatching { "hidePinActivity: $pinShown" }.getOrElse { "<log message failed: ${it.message}>" }
        }
        if (pinShown) {
            val intent = Intent(ACTION_HIDE_PIN)
            BroadcastSender.getInstance(AppContext.get()).sendBroadcast(intent)
            pinShown = false
        }
    }

    // ── Play activity ─────────────────────────────────────────────────

    private fun showPlayActivity() {
        if (LogConfig.level <= Log.VERBOSE) {
            LogUtil.formatTag(TAG)
            runCatching { "showPlayActivity" }.getOrElse { "<log message failed: ${it.message}>" }
        }
        val activity = AppForegroundTracker.foregroundActivity as? HomeActivity
        if (activity != null) {
            inlinePlayHost = WeakReference(activity)
            // Closing the inline overlay ends the cast
            val listener: () -> Unit = {
                clearInlinePlay()
                AppContext.get()
                NotificationUtils.report(AppContext.get(), "cast_off")
                PrivateCastController.stop()
                playerClient.disconnectDevice(projectionDevice)
            }
            if (activity.tipDialog == null) {
                val container = activity.findViewById<ViewGroup>(android.R.id.content)
                val dialog = TipOverlay.inflate(activity.layoutInflater, container)
                activity.tipDialog = dialog
                val surfaceView = dialog.surface
                val root = dialog.root
                activity.backAction = listener
                root.setBackgroundColor(Color.BLACK)
                root.isClickable = true
                root.keepScreenOn = true
                dialog.closeButton.setOnClickListener {
                    listener()
                }
                surfaceView.setSecure(false)
                val holder = surfaceView.holder
                holder.addCallback(HiSightSurfaceCallback(activity, dialog,
                    ::startPlay,
                    ::pausePlay
                ))
                container.addView(root)
            }
        } else {
            try {
                ActivityStarter.start(this) { intent ->
                    intent.setClass(this, CastPlusPlayActivity::class.java)
                }
            } catch (e: Throwable) {
                if (LogConfig.level <= Log.DEBUG) {
                    LogUtil.formatTag("ContextExt")
                    runCatching { "startActivityByType" }.getOrElse { "<log message failed: ${it.message}>" }
                }
            }
        }
    }

    /**
     * The inline overlay is removed and ACTION_HIDE_PLAY is always broadcast, whether or not a
     * play screen is open.
     */
    private fun hidePlayActivity() {
        clearInlinePlay()
        if (LogConfig.level <= Log.VERBOSE) {
            LogUtil.formatTag(TAG)
            runCatching { "hidePlayActivity" }.getOrElse { "<log message failed: ${it.message}>" }
        }
        val intent = Intent(ACTION_HIDE_PLAY)
        BroadcastSender.getInstance(AppContext.get()).sendBroadcast(intent)
    }

    /**
     * Reaches non-public members by reflection: it sets the reporter's auth info with the new sink
     * id, then calls destroyAuth on the auth control. Any failure, such as a missing method, is
     * caught and logged at debug level, and the steps after the failing one are skipped.
     */
    private fun syncSinkIdToHiSight(sinkId: String) {
        try {
            val reporterClass = DiscoveryReporter::class.java
            val getInstance = reporterClass.getDeclaredMethod("getInstance").apply { isAccessible = true }
            val reporter = getInstance.invoke(null)
            val setSinkId = reporterClass.getDeclaredMethod(
                "setAuthInfo", String::class.java, String::class.java, Int::class.javaPrimitiveType, String::class.java
            ).apply { isAccessible = true }
            setSinkId.invoke(reporter, sinkId, "", 3, "")

            val authClass = HiChainAuthControl::class.java
            val authInstance = authClass.getDeclaredMethod("getInstance").apply { isAccessible = true }.invoke(null)
            val destroyAuth = authClass.getDeclaredMethod("destroyAuth").apply { isAccessible = true }
            destroyAuth.invoke(authInstance)

            if (LogConfig.level <= Log.VERBOSE) {
                LogUtil.formatTag(TAG)
                runCatching {
                    "syncSinkIdToHiSight success: sinkIdLen=${sinkId.length}, sinkIdTail=${sinkId.tail()}"
                }.getOrElse { "<log message failed: ${it.message}>" }
            }
        } catch (e: Throwable) {
            if (LogConfig.level <= Log.DEBUG) {
                LogUtil.formatTag(TAG)
                runCatching { "syncSinkIdToHiSight failed" }.getOrElse { "<log message failed: ${it.message}>" }
            }
        }
    }
}
