package unnamed;

import android.content.Context;
import android.content.Intent;

import androidx.core.content.ContextCompat;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.sydavex.cast.CastPlusService;
import com.sydavex.cast.sdk.XileCastService;

import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import com.sydavex.cast.kotlin.Result;

public abstract class CastManager {
    private static final String TAG = "XileCast";

    /**
     * Handler on the main looper; postToast posts through it, so the posted runnable runs on the
     * UI thread even when postToast is called from a worker thread.
     */
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Count of casting sessions in progress. healthCheck and restartServer read it and, while it
     * is above zero, do nothing but log.
     */
    public static final AtomicInteger activeSessions = new AtomicInteger(0);

    public static final DelayedInitTask ioScheduler = new DelayedInitTask(2);

    public static final WorkerPool workerPool =
            new WorkerPool(10);

    /**
     * Set when enablePairedHost hits an UnsatisfiedLinkError, and not reset anywhere in this
     * class. From then on enablePairedHost skips the native call and postToast drops every
     * message.
     */
    public static volatile boolean nativeUnavailable = false;

    public static volatile String lastHost = null;

    /**
     * Host to advertise; null or blank means none, and hideFromDiscovery sets it back to null.
     * Readers copy this volatile field into a local once, so the blank check and the later use see
     * the same value.
     */
    public static volatile String currentHost;

    /**
     * Set by restartServer before it tries to start the service. hideFromDiscovery stops the
     * service only while this is true and then clears it, so repeated hides send stopService at
     * most once.
     */
    public static volatile boolean discoverable = false;

    /**
     * Wall-clock time of the last restart that healthCheck triggered. It starts at 0, so the first
     * check that finds an engine down always restarts. It is a plain field, not volatile.
     */
    public static long lastRestartMillis = 0L;

    public static boolean sessionFlag = false;


    public static void applyCurrentHost(String traceTag) {
        String host = currentHost;
        if (host != null && !StringUtils.isBlank(host)) {
            enablePairedHost(host);
            // Each logging block in this class runs only when LogConfig.level is at or below its
            // threshold: 2 for routine lines, 3 for failures. The text is built inside a Result,
            // so an exception while building it becomes "<log message failed: ...>" instead of
            // escaping.
            if (2 >= LogConfig.level) {
                StringUtils.isBlank(TAG);
                Object result;
                try {
                    String message = "applyCurrentHost " + traceTag + " host=" + host;
                    result = Result.constructor_impl(message != null ? message : "");
                } catch (Throwable e) {
                    result = ResultUtils.failure(e);
                }
                Throwable error = Result.exceptionOrNull_impl(result);
                String message = (String) (error != null
                        ? ResultUtils.failureText(error, new StringBuilder("<log message failed: "), '>') : result);
            }
        } else {
            // With no host, the native side gets the loopback address, and the log line calls this
            // state "locked".
            enablePairedHost("127.0.0.1");
            if (2 >= LogConfig.level) {
                StringUtils.isBlank(TAG);
                Object result;
                try {
                    String message = "applyCurrentHost " + traceTag + " locked";
                    result = Result.constructor_impl(message != null ? message : "");
                } catch (Throwable e) {
                    result = ResultUtils.failure(e);
                }
                Throwable error = Result.exceptionOrNull_impl(result);
                String message = (String) (error != null
                        ? ResultUtils.failureText(error, new StringBuilder("<log message failed: "), '>') : result);
            }
        }
    }

    /**
     * Hands one host to CastManager2.applyEnabledHost. The returned ok flag is only logged, and
     * any Throwable from the native call is caught here, so failures stay inside this method.
     */
    public static void enablePairedHost(String host) {
        // Once the native library is known to be missing, the call is skipped without writing any
        // log.
        if (!nativeUnavailable) {
            try {
                boolean ok = CastManager2.INSTANCE.applyEnabledHost(host);
                if (2 >= LogConfig.level) {
                    StringUtils.isBlank(TAG);
                    Object result;
                    try {
                        String message = "enablePairedHost: " + host + " ok=" + ok;
                        result = Result.constructor_impl(message == null ? "" : message);
                    } catch (Throwable e) {
                        // This block, and the one in setHuaweiDiscoverable, wraps the failure
                        // directly and uses only the exception's message instead of
                        // ResultUtils.failureText.
                        result = Result.constructor_impl(new Result.Failure(e));
                    }
                    Throwable error = Result.exceptionOrNull_impl(result);
                    String message = (String) (error != null
                            ? "<log message failed: " + error.getMessage() + ">" : result);
                }
            } catch (UnsatisfiedLinkError linkError) {
                // Recorded so that later calls, and postToast, stop touching the native side
                // instead of failing each time.
                nativeUnavailable = true;
                if (3 >= LogConfig.level) {
                    StringUtils.isBlank(TAG);
                    Object result;
                    try {
                        result = Result.constructor_impl("enablePairedHost native missing, skip later calls");
                    } catch (Throwable e) {
                        result = ResultUtils.failure(e);
                    }
                    Throwable error = Result.exceptionOrNull_impl(result);
                    String message = (String) (error != null
                            ? ResultUtils.failureText(error, new StringBuilder("<log message failed: "), '>') : result);
                }
            } catch (Throwable failure) {
                // Any other failure is only logged and leaves nativeUnavailable false, so the next
                // call tries the native side again.
                if (3 >= LogConfig.level) {
                    StringUtils.isBlank(TAG);
                    Object result;
                    try {
                        String message = "enablePairedHost: " + host;
                        result = Result.constructor_impl(message != null ? message : "");
                    } catch (Throwable e) {
                        result = ResultUtils.failure(e);
                    }
                    Throwable error = Result.exceptionOrNull_impl(result);
                    String message = (String) (error != null
                            ? ResultUtils.failureText(error, new StringBuilder("<log message failed: "), '>') : result);
                }
            }
        }
    }

    /**
     * Sets a one-time default player mode, guarded by the "xile_player_defaulted_v1" preference. A
     * mode of 0 is switched to 2 and read back; any other non-negative mode is kept. The editor
     * write and commit come last, so a failed read (-1) or a switch that did not stick returns
     * early, and the whole step runs again on the next call. Example: mode 0 → setPlayerMode(2) →
     * read back 2 → log → commit; mode 3 goes straight to commit.
     */
    public static void applyDefaultPlayerMode() {
        PlayerPrefs settings = CastConfig.settings;
        if (!settings.preferences.getBoolean("xile_player_defaulted_v1", false)) {
            int mode = getPlayerMode();
            if (mode >= 0) {
                if (mode == 0) {
                    setPlayerMode(2);
                    // setPlayerMode swallows its own failures, so reading the mode back is the
                    // only sign that the switch worked.
                    if (getPlayerMode() != 2) {
                        return;
                    }
                    if (2 >= LogConfig.level) {
                        StringUtils.isBlank(TAG);
                        Object result;
                        try {
                            result = Result.constructor_impl("default player mode auto -> xile");
                        } catch (Throwable e) {
                            result = ResultUtils.failure(e);
                        }
                        Throwable error = Result.exceptionOrNull_impl(result);
                        String message = (String) (error != null
                                ? ResultUtils.failureText(error, new StringBuilder("<log message failed: "), '>') : result);
                    }
                }
                PlayerPrefs prefs = CastConfig.settings;
                // EditorAction(7) applies its edits to the editor. commit() then writes them
                // synchronously, unlike apply(), so they are stored before this method returns.
                EditorAction action = new EditorAction(7);
                SharedPreferences.Editor editor = prefs.preferences.edit();
                action.invoke(editor);
                editor.commit();
            }
        }
    }

    /**
     * Trims the text and posts SwitchRunnable(3, text) to the main thread. Blank text is dropped,
     * and so is any text once nativeUnavailable is set.
     */
    public static void postToast(String message) {
        String trim = StringUtils.trim(message).toString();
        if (trim == null) {
            trim = "";
        }
        if (trim.length() == 0 || nativeUnavailable) {
            return;
        }
        mainHandler.post(new SwitchRunnable(3, trim));
    }

    /**
     * Reads the mode from PlayerPrefs. Any failure is logged and turned into -1, which
     * applyDefaultPlayerMode treats as unknown because it only acts on values of 0 or more.
     */
    public static int getPlayerMode() {
        try {
            return PlayerPrefs.instance.getPlayerMode();
        } catch (Throwable failure) {
            if (3 >= LogConfig.level) {
                StringUtils.isBlank(TAG);
                Object result;
                try {
                    result = Result.constructor_impl("getPlayerMode");
                } catch (Throwable e) {
                    result = ResultUtils.failure(e);
                }
                Throwable error = Result.exceptionOrNull_impl(result);
                String message = (String) (error != null
                        ? ResultUtils.failureText(error, new StringBuilder("<log message failed: "), '>') : result);
            }
            return -1;
        }
    }

    /**
     * Returns the playerNames map from CastManager2 as it is, or null if reading it throws, so
     * callers must handle null.
     */
    public static Map getPlayerModes() {
        try {
            return CastManager2.INSTANCE.playerNames;
        } catch (Throwable failure) {
            if (3 >= LogConfig.level) {
                StringUtils.isBlank(TAG);
                Object result;
                try {
                    result = Result.constructor_impl("getPlayerModes");
                } catch (Throwable e) {
                    result = ResultUtils.failure(e);
                }
                Throwable error = Result.exceptionOrNull_impl(result);
                String message = (String) (error != null
                        ? ResultUtils.failureText(error, new StringBuilder("<log message failed: "), '>') : result);
            }
            return null;
        }
    }

    /**
     * Withdraws the receiver. currentHost is cleared first, which makes hasCurrentHost false and
     * so forces setHuaweiDiscoverable to send false; then the native host drops to 127.0.0.1. The
     * service is stopped only when discoverable is true, and a stopService failure is logged, not
     * thrown.
     */
    public static void hideFromDiscovery() {
        currentHost = null;
        enablePairedHost("127.0.0.1");
        setHuaweiDiscoverable(false);
        if (discoverable) {
            discoverable = false;
            Object stopResult;
            try {
                stopResult = Result.constructor_impl(
                        AppContext.get().stopService(new Intent(AppContext.get(), XileCastService.class)));
            } catch (Throwable e) {
                stopResult = ResultUtils.failure(e);
            }
            // Logs only when stopService threw; the debug line below is written in either case.
            if (Result.exceptionOrNull_impl(stopResult) != null && 3 >= LogConfig.level) {
                StringUtils.isBlank(TAG);
                Object result;
                try {
                    result = Result.constructor_impl("hideFromDiscovery stopService");
                } catch (Throwable e) {
                    result = ResultUtils.failure(e);
                }
                Throwable error = Result.exceptionOrNull_impl(result);
                String message = (String) (error != null
                        ? ResultUtils.failureText(error, new StringBuilder("<log message failed: "), '>') : result);
            }
            if (2 >= LogConfig.level) {
                StringUtils.isBlank(TAG);
                Object result;
                try {
                    result = Result.constructor_impl("hideFromDiscovery");
                } catch (Throwable e) {
                    result = ResultUtils.failure(e);
                }
                Throwable error = Result.exceptionOrNull_impl(result);
                String message = (String) (error != null
                        ? ResultUtils.failureText(error, new StringBuilder("<log message failed: "), '>') : result);
            }
        }
    }

    /**
     * True only for a non-null, non-blank host, the same test that applyCurrentHost, healthCheck
     * and restartServer apply.
     */
    public static boolean hasCurrentHost() {
        String host = currentHost;
        return !(host == null || StringUtils.isBlank(host));
    }

    /**
     * Keeps the engines running without interrupting a cast. While activeSessions is above zero it
     * only logs. With no host it hides the receiver. Otherwise it restarts the server when the
     * airplay or dlna engine is not up, at most once every two minutes.
     */
    public static void healthCheck() {
        AtomicInteger sessions = activeSessions;
        int count = sessions.get();
        if (count > 0) {
            if (2 >= LogConfig.level) {
                StringUtils.isBlank(TAG);
                Object result;
                try {
                    String message = "healthCheck skip: casting active sessions=" + sessions.get();
                    result = Result.constructor_impl(message != null ? message : "");
                } catch (Throwable e) {
                    result = ResultUtils.failure(e);
                }
                Throwable error = Result.exceptionOrNull_impl(result);
                String message = (String) (error != null
                        ? ResultUtils.failureText(error, new StringBuilder("<log message failed: "), '>') : result);
                return;
            }
        } else {
            String host = currentHost;
            if (host == null || StringUtils.isBlank(host)) {
                hideFromDiscovery();
                return;
            }
            Object stateResult;
            try {
                stateResult = Result.constructor_impl(CastManager2.INSTANCE.engineStates);
            } catch (Throwable e) {
                stateResult = ResultUtils.failure(e);
            }
            // If engineStates cannot be read, state is null and the check does nothing.
            EngineStates state = (EngineStates) (Result.isFailure_impl(stateResult) ? null : stateResult);
            if (state != null) {
                int airplayState = state.airplayState;
                boolean dlnaUp = false;
                boolean airplayUp;
                // An engine counts as up only when its state is exactly 1; any other value, such
                // as 0 or -1, counts as down.
                if (airplayState == 1) {
                    airplayUp = true;
                } else {
                    airplayUp = false;
                }
                if (state.dlnaState == 1) {
                    dlnaUp = true;
                }
                // Both engines must be up; if either one is down, the restart path starts.
                if (!airplayUp || !dlnaUp) {
                    long now = System.currentTimeMillis();
                    // Restart the engines at most once every two minutes.
                    if (now - lastRestartMillis > 120000L) {
                        // Stored before restartServer runs, so a restart that fails still starts a
                        // new two-minute wait. Example: a restart at t=1,000,000 ms; a check at
                        // 1,090,000 gives a gap of 90,000, which is throttled; a check at
                        // 1,130,000 gives 130,000, which restarts again. A gap of exactly 120,000
                        // is still throttled because the test is strict.
                        lastRestartMillis = now;
                        if (3 >= LogConfig.level) {
                            StringUtils.isBlank(TAG);
                            Object result;
                            try {
                                String message = "healthCheck restart engines: airplay=" + airplayUp + "("
                                        + state.airplayState + ") dlna=" + dlnaUp + "(" + state.dlnaState
                                        + ") mdns=" + state.mdnsState + " jmdns=" + state.jmdnsState;
                                result = Result.constructor_impl(message != null ? message : "");
                            } catch (Throwable e) {
                                result = ResultUtils.failure(e);
                            }
                            Throwable error = Result.exceptionOrNull_impl(result);
                            String message = (String) (error != null
                                    ? ResultUtils.failureText(error, new StringBuilder("<log message failed: "), '>')
                                    : result);
                        }
                        restartServer();
                        return;
                    }
                    // Engines are down but inside the two-minute window, so only a debug line is
                    // written.
                    if (2 >= LogConfig.level) {
                        StringUtils.isBlank(TAG);
                        Object result;
                        try {
                            String message = "healthCheck skip throttle: airplay=" + airplayUp + " dlna=" + dlnaUp
                                    + " mdns=" + state.mdnsState + " jmdns=" + state.jmdnsState;
                            result = Result.constructor_impl(message != null ? message : "");
                        } catch (Throwable e) {
                            result = ResultUtils.failure(e);
                        }
                        Throwable error = Result.exceptionOrNull_impl(result);
                        String message = (String) (error != null
                                ? ResultUtils.failureText(error, new StringBuilder("<log message failed: "), '>') : result);
                    }
                }
            }
        }
    }

    /**
     * Starts XileCastService with the "cmd" extra set to 2 and then reapplies the host. It only
     * logs and returns while a cast is active, and hides the receiver instead when there is no
     * host. Every failure, including CastManager2 not being initialized, is caught and logged.
     */
    public static void restartServer() {
        AtomicInteger sessions = activeSessions;
        if (sessions.get() > 0) {
            if (3 >= LogConfig.level) {
                StringUtils.isBlank(TAG);
                Object result;
                try {
                    String message = "restartServer blocked: casting active sessions=" + sessions.get();
                    result = Result.constructor_impl(message == null ? "" : message);
                } catch (Throwable e) {
                    result = ResultUtils.failure(e);
                }
                Throwable error = Result.exceptionOrNull_impl(result);
                String message = (String) (error != null
                        ? ResultUtils.failureText(error, new StringBuilder("<log message failed: "), '>') : result);
                return;
            }
        } else {
            String host = currentHost;
            if (host == null || StringUtils.isBlank(host)) {
                hideFromDiscovery();
                return;
            }
            try {
                // Set before anything can throw, so even a failed start leaves discoverable true,
                // and a later hideFromDiscovery still sends stopService.
                discoverable = true;
                Context context = CastManager2.INSTANCE.application;
                if (context == null) {
                    // Caught by the handler below, so a restart before CastManager2.application is
                    // set only produces a warning.
                    throw new IllegalArgumentException("You should init before restart server");
                }
                Intent intent = new Intent(context, XileCastService.class);
                intent.putExtra("cmd", 2);
                // From API 26, a service started from the background has to go through
                // startForegroundService; older versions use plain startService.
                if (Build.VERSION.SDK_INT >= 26) {
                    ContextCompat.startForegroundService(context, intent);
                } else {
                    context.startService(intent);
                }
                // applyCurrentHost reads currentHost again, so if the host was cleared after the
                // check above, the native side falls back to 127.0.0.1.
                applyCurrentHost("restartServer");
                return;
            } catch (Throwable failure) {
                if (3 >= LogConfig.level) {
                    StringUtils.isBlank(TAG);
                    Object result;
                    try {
                        result = Result.constructor_impl("restartServer");
                    } catch (Throwable e) {
                        result = ResultUtils.failure(e);
                    }
                    Throwable error = Result.exceptionOrNull_impl(result);
                    String message = (String) (error != null
                            ? ResultUtils.failureText(error, new StringBuilder("<log message failed: "), '>') : result);
                    // Writes the warning with the failure's stack trace attached.
                    Log.w(TAG, message, failure);
                }
            }
        }
    }

    /**
     * Huawei discovery is on only when show is true, a host is set and
     * CastConfig.isHwCastSwitchOn() returns true. CastPlusService is started only when visible,
     * but the discoverable broadcast goes out in both cases, so turning discovery off is announced
     * too.
     */
    public static void setHuaweiDiscoverable(boolean show) {
        boolean visible;
        if (show && hasCurrentHost()) {
            if (CastConfig.isHwCastSwitchOn()) {
                visible = true;
            } else {
                visible = false;
            }
        } else {
            visible = false;
        }
        try {
            if (visible) {
                AppContext.get().startService(new Intent(AppContext.get(), CastPlusService.class));
            }
            Intent intent = new Intent(CastPlusService.Companion.getACTION_SET_DISCOVERABLE());
            intent.putExtra("discoverable", visible);
            BroadcastSender.get(AppContext.get()).send(intent);
            if (2 >= LogConfig.level) {
                StringUtils.isBlank(TAG);
                Object result;
                try {
                    String message = "huawei discoverable=" + visible;
                    result = Result.constructor_impl(message == null ? "" : message);
                } catch (Throwable e) {
                    result = Result.constructor_impl(new Result.Failure(e));
                }
                Throwable error = Result.exceptionOrNull_impl(result);
                String message = (String) (error != null
                        ? "<log message failed: " + error.getMessage() + ">" : result);
            }
        } catch (Throwable failure) {
            // Failures of startService or of the broadcast are logged only, and the method does
            // not throw.
            if (3 >= LogConfig.level) {
                StringUtils.isBlank(TAG);
                Object result;
                try {
                    String message = "setHuaweiDiscoverable " + visible;
                    result = Result.constructor_impl(message != null ? message : "");
                } catch (Throwable e) {
                    result = ResultUtils.failure(e);
                }
                Throwable error = Result.exceptionOrNull_impl(result);
                String message = (String) (error != null
                        ? ResultUtils.failureText(error, new StringBuilder("<log message failed: "), '>') : result);
            }
        }
    }

    /**
     * Writes the mode through PlayerPrefs. A failure is logged and swallowed, so callers that need
     * to know must read the mode back, as applyDefaultPlayerMode does.
     */
    public static void setPlayerMode(int modeValue) {
        try {
            PlayerPrefs.instance.setPlayerMode(modeValue);
            return;
        } catch (Throwable failure) {
            if (3 >= LogConfig.level) {
                StringUtils.isBlank(TAG);
                Object result;
                try {
                    String message = "setPlayerMode: " + modeValue;
                    result = Result.constructor_impl(message == null ? "" : message);
                } catch (Throwable e) {
                    result = ResultUtils.failure(e);
                }
                Throwable error = Result.exceptionOrNull_impl(result);
                String message = (String) (error != null
                        ? ResultUtils.failureText(error, new StringBuilder("<log message failed: "), '>') : result);
            }
            return;
        }
    }
}
