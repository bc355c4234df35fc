/*
 * Holds process-wide cast state in statics and sets it up once, when the class loads. The setup
 * creates a coroutine scope, a small event flow that is shared as stateHolder and replays the
 * latest state, and a device-name state flow. It registers a broadcast receiver for network
 * changes and, on API 24 and up, a default-network callback. onNetworkStateChanged pushes a state
 * into the event flow and starts or stops the Wi-Fi poll job. changeDeviceName stores the new name
 * and restarts the cast service while a host is connected, and the last methods forward
 * DaemonService's cast start steps to CastManager.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

import androidx.core.content.ContextCompat;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

import com.sydavex.cast.App;
import com.sydavex.cast.data.NetworkStateFlow;
import com.sydavex.cast.sdk.XileCastService;

import com.sydavex.cast.kotlin.Result;
import kotlin.Unit;

import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.channels.BufferOverflow;
import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowKt;
import kotlinx.coroutines.flow.SharingStarted;

@SuppressWarnings("all")
public final class CastHelper {

	public static Job deviceJob;
	public static Job restartJob;
	public static final AppScope scope;
	public static final MutableEventFlow events;
	public static final ReadOnlyEventFlow stateHolder;
	public static final MutableValueFlow deviceNameState;
	public static final MutableValueFlow deviceNameFlow;
	public static final LazyValue sessionState;

	static {
		final CastHelper helper = new CastHelper();
		scope = new AppScope();
		// Created with 2 and BufferOverflow.DROP_OLDEST, so on overflow the oldest buffered state
		// gives way to the newest.
		events = AppContext.createEventFlow(2, BufferOverflow.DROP_OLDEST);
		// shares the network events flow, replaying the last value; sharing starts with the first
		// subscriber and then keeps running in scope
		stateHolder = new ReadOnlyEventFlow(FlowKt.shareIn(new NetworkStateFlow((Flow) events), scope,
				SharingStarted.Companion.getLazily(), 1));
		deviceNameState = MutableStateFlowFactory.createStateFlow("");
		// Same object as deviceNameState, exposed to readers under a second name.
		deviceNameFlow = CastHelper.deviceNameState;
		sessionState = new LazyValue(new ServiceLocator(4));
		final int receiverStatus = NetworkChangeReceiver.status;
		final App app = App.instance;
		final Context context = AppContext.getContext();
		final Logger2 logger = new Logger2(11);
		final NetworkChangeReceiver receiver = new NetworkChangeReceiver(logger);
		final IntentFilter filter = new IntentFilter();
		// All three actions go to one receiver, so both connectivity changes and Wi-Fi state
		// changes reach it.
		filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		filter.addAction("android.net.wifi.STATE_CHANGE");
		filter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
		context.registerReceiver(receiver, filter);
		// registerDefaultNetworkCallback exists only from API 24, so older devices rely on the
		// broadcast receiver alone.
		if (Build.VERSION.SDK_INT >= 24) {
			try {
				final Object sysService = AppContext.getContext().
						getSystemService(Context.CONNECTIVITY_SERVICE);
				// A null or unexpected service object gives null here, and registration is then
				// skipped instead of throwing.
				final ConnectivityManager connMgr =
						sysService instanceof ConnectivityManager
								? (ConnectivityManager) sysService
								: null;
				if (connMgr != null) {
					final HelperNetworkCallback callback = new HelperNetworkCallback(helper);
					connMgr.registerDefaultNetworkCallback(callback);
					Result.constructor_impl(Unit.INSTANCE);
				}
			} catch (final Throwable t) {
				// Any failure while registering is logged and swallowed, so the static initializer
				// still completes and the startup task below still launches.
				LogFormat.logError(t);
			}
		}
		// Startup runs in the shared scope on the IO dispatcher, so class loading does not wait
		// for it.
		CoroutineBuilders.launch(CastHelper.scope, Dispatchers.getIO(),
				null, new StartupTask(null, 7), 2);
	}

	/**
	 * Reads the default name and writes it into deviceNameState only when it differs, so an
	 * unchanged name sets nothing. The name is returned either way.
	 */
	public static String getDeviceName() {
		final LazyValue lazyValue = DeviceNames.instance;
		final App app = AppContext.getApp();
		final String defaultName = DeviceNames.getDefaultName();
		final MutableValueFlow stateFlow = CastHelper.deviceNameState;
		if (!NetworkUtils.equalsNullable(stateFlow.getValue(), defaultName)) {
			stateFlow.setValue(defaultName);
		}
		return defaultName;
	}

	/**
	 * Any Throwable from getString, such as one for an unknown resource id, and any null result
	 * both give defaultValue.
	 */
	public static String getStringOrDefault(final App app, final int i, final String defaultValue) {
		String string;
		try {
			string = app.getString(i);
		} catch (Throwable e) {
			return defaultValue;
		}
		if (string == null) {
			return defaultValue;
		}
		return string;
	}

	public static void onNetworkStateChanged(final int i) {
		// If offer refuses the value, a coroutine is launched in the scope to emit it, instead of
		// dropping it here.
		final boolean emitted = CastHelper.events.offer(i);
		final AppScope scope = CastHelper.scope;
		if (!emitted)
			CoroutineBuilders.launch(scope, null, null, new EventEmitTask(i, null),
					3);
		// The previous poll job is cancelled for every state, so polling stops as soon as the
		// state is anything but 2. Only state 2 starts a new WifiPollLambda job on IO. Example:
		// states 2 then 0 cancel the poll and leave deviceJob pointing at the cancelled job.
		Job job = CastHelper.deviceJob;
		if (job != null) {
			job.cancel(null);
		}
		if (i != 2) {
			return;
		}
		CastHelper.deviceJob = CoroutineBuilders.launch(scope, Dispatchers.getIO(),
				null, new WifiPollLambda(null), 2);
	}

	/**
	 * Cancels the previous restart job before launching StartupTask variant 8, so a newer call
	 * supersedes an older scan that is still running.
	 */
	public static void restartScan() {
		Job job = CastHelper.restartJob;
		if (job != null) {
			job.cancel(null);
		}
		final CoroutineDispatcher dispatcher = Dispatchers.getIO();
		final StartupTask task = new StartupTask(null, 8);
		CastHelper.restartJob = CoroutineBuilders.launch(CastHelper.scope, dispatcher,
				null, task, 2);
	}

	/**
	 * Persists the name, resolved through AppGlobals, together with its id, then spreads
	 * DeviceNames.getDefaultName. That name becomes CastManager.lastHost, the cast service is
	 * restarted under it while a host is connected, and deviceNameState receives it last.
	 */
	public static void changeDeviceName(final int i, final String s) {
		LazyValue lazyValue = DeviceNames.instance;
		App app = AppContext.getApp();
		PlayerPrefs store;
		// The name is written under the AppGlobals lock. The id goes to the same store outside the
		// lock, and commit writes it synchronously.
		synchronized (AppGlobals.INSTANCE) {
			store = AppGlobals.settings;
			PlayerPrefs.putString(store, "device_name", AppGlobals.INSTANCE.resolveDeviceName(s));
		}
		SharedPreferences.Editor editor = store.preferences.edit();
		editor.putInt("device_name_id", i);
		editor.commit();
		AppContext.getApp();
		String defaultName = DeviceNames.getDefaultName();
		Handler mainHandler = CastManager.mainHandler;
		// lastHost keeps the pending name. It is cleared only when the host branch below finishes
		// without throwing, so with no host, or on failure, it stays set.
		CastManager.lastHost = defaultName;
		String currentHost = CastManager.currentHost;
		if (currentHost != null && !StringUtils.isEmpty(currentHost)) {
			try {
				CastManager2 castManager = CastManager2.INSTANCE;
				PlayerPrefs serverStore = PlayerPrefs.instance;
				// The service is restarted only when the stored server name differs; with an equal
				// name only lastHost is cleared.
				if (!TextUtils.equals(defaultName, serverStore.getName())) {
					Context context = castManager.application;
					if (context == null) {
						// Thrown before lastHost is cleared; the catch below logs it.
						throw new IllegalArgumentException("You should init before restart server");
					}
					int serviceState = XileCastService.serviceState;
					Intent intent = new Intent(context, XileCastService.class);
					intent.putExtra("cmd", 2);
					// From API 26 a background start must go through startForegroundService, so
					// ContextCompat is used there.
					if (Build.VERSION.SDK_INT >= 26) {
						ContextCompat.startForegroundService(context, intent);
					} else {
						context.startService(intent);
					}
					// Stored only after the intent is sent, so a failed start keeps the old name
					// and a later call tries again.
					serverStore.setName(defaultName);
				}
				CastManager.lastHost = null;
			} catch (Throwable e) {
				LogFormat.logError(e);
				if (3 >= LogConfig.level) {
					// the log message is built but not written anywhere
					StringUtils.isEmpty("StreamBeam");
					Object message;
					try {
						message = Result.constructor_impl("changeDeviceName1");
					} catch (Throwable failure) {
						message = ResultSupport.createFailure(failure);
					}
					Throwable failure = Result.exceptionOrNull_impl(message);
					String text = (String) (failure != null
							? ResultSupport.describeFailure(failure, new StringBuilder("<log message failed: "), '>')
							: message);
				}
			}
			// Runs after the restart attempt whether or not that attempt failed; its own failure
			// is caught separately.
			try {
				CastManager.setHuaweiDiscoverable(true);
			} catch (Throwable e) {
				if (3 >= LogConfig.level) {
					StringUtils.isEmpty("StreamBeam");
					Object message;
					try {
						message = Result.constructor_impl("changeDeviceName2");
					} catch (Throwable failure) {
						message = ResultSupport.createFailure(failure);
					}
					Throwable failure = Result.exceptionOrNull_impl(message);
					String text = (String) (failure != null
							? ResultSupport.describeFailure(failure, new StringBuilder("<log message failed: "), '>')
							: message);
				}
			}
		} else if (2 >= LogConfig.level) {
			// With no connected host the rename is left for later. Only the stored name changes,
			// and a debug message is prepared.
			StringUtils.isEmpty("StreamBeam");
			Object message;
			try {
				String text = "changeDeviceName deferred until paired: ".concat(defaultName).toString();
				message = Result.constructor_impl(text == null ? "" : text);
			} catch (Throwable e) {
				message = ResultSupport.createFailure(e);
			}
			Throwable failure = Result.exceptionOrNull_impl(message);
			String text = (String) (failure != null
					? ResultSupport.describeFailure(failure, new StringBuilder("<log message failed: "), '>')
					: message);
		}
		// Reached on every path, so observers see the new name even when the restart failed.
		CastHelper.deviceNameState.setValue(defaultName);
	}


	// ---- DaemonService's cast start ("CastUtil") ----

	/** Main-thread handler that runs startMonitor: CastManager's, on which the health check reposts itself. */
	public static final Handler handler = CastManager.mainHandler;
	/** Set while DaemonService's one-time cast setup holds; cleared when it fails or the service ends. */
	public static boolean initialized;
	/** Whether the last start of the file-push server left it up (told through castListener). */
	public static boolean serverStarted;
	/** CastServer's listener: records whether its servers came up. */
	public static final kotlin.jvm.functions.Function1<Boolean, Unit> castListener = up -> {
		serverStarted = up;
		return Unit.INSTANCE;
	};
	/** Posted 60 s after setup: the engines' health check, which then runs every 60 s. */
	public static final Runnable startMonitor = CastManager.ioScheduler;

	/** Applies the default player mode and lets host switches (bindHost) reach the engines. */
	public static void prepare() {
		CastManager.applyDefaultPlayerMode();
		CastManager.sessionFlag = true;
	}

	/** Shows or hides the Huawei Cast+ receiver; it shows only while a phone is paired. */
	public static void refresh(final boolean show) {
		CastManager.setHuaweiDiscoverable(show);
	}

	/** Opens the receivers to this host; loopback hides them from discovery. */
	public static void bindHost(final String host) {
		CastManager.postToast(host);
	}

	/** PermWarmDialog's restart once location is granted: the network state is read again. */
	public static void execute() {
		restartScan();
	}
}
