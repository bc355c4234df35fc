package unnamed;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.sydavex.cast.App;
import com.sydavex.cast.ui.LauncherActivity;
import com.sydavex.cast.ui.castplus.CastPlusPlayActivity;
import com.sydavex.cast.ui.home.HomeActivity;

import java.util.HashSet;
import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

import com.sydavex.cast.kotlin.Result;
import kotlin.jvm.functions.Function0;

/**
 * Singleton lifecycle listener that records the resumed activity and the open playback screens.
 * When the last playback screen finishes, it brings HomeActivity forward.
 */
public final class AppForegroundTracker implements Application.ActivityLifecycleCallbacks {
    public static final AppForegroundTracker INSTANCE = new AppForegroundTracker();

    /**
     * Set on resume and cleared on pause or destroy, only when it is the same instance. It is
     * volatile because getForegroundActivity may read it off the main thread.
     */
    public static volatile Activity foregroundActivity;
    /**
     * Holds Function0 entries that run on every resume. Copy-on-write iteration tolerates entries
     * being added or removed while they run.
     */
    public static final CopyOnWriteArrayList callbacks = new CopyOnWriteArrayList();

    /**
     * Not synchronized. It is touched only from the lifecycle callbacks below, which Android
     * delivers on the main thread.
     */
    public static final HashSet trackedActivities = new HashSet();

    /**
     * Once set, later register calls return without adding the listener a second time.
     */
    public static volatile boolean registered;

    // Playback screens whose closing should bring the user back to the home screen
    public static boolean isTrackedActivity(Activity activity) {
        String name = activity.getClass().getName();
        return activity instanceof CastPlusPlayActivity
                || name.endsWith(".VideoActivity")
                || name.endsWith(".ImageActivity")
                || name.endsWith(".MusicActivity")
                || name.endsWith(".NewMusicActivity")
                || name.endsWith(".MirrorActivity");
    }

    /**
     * Returns null for a finishing or destroyed activity and for LauncherActivity. Callers get
     * either a live non-launcher screen or null.
     */
    public static Activity getForegroundActivity() {
        Activity activity = foregroundActivity;
        return (activity == null
                || activity.isFinishing()
                || activity.isDestroyed()
                || (activity instanceof LauncherActivity))
                ? null
                : activity;
    }

    public final void register(App application) {
        if (registered) return;
        registered = true;
        application.registerActivityLifecycleCallbacks(this);
    }

    @Override
    public final void onActivityCreated(Activity activity, Bundle bundle) {
        // Dereferencing makes a null activity fail here with NullPointerException.
        activity.getClass();
        if (isTrackedActivity(activity)) {
            trackedActivities.add(activity);
        }
    }

    @Override
    public final void onActivityDestroyed(Activity activity) {
        activity.getClass();
        // The field is cleared only if it still holds this instance, so a newer resumed activity
        // is not erased.
        if (foregroundActivity == activity) {
            foregroundActivity = null;
        }
        // Removing the activity first keeps it out of the all-finishing check below.
        trackedActivities.remove(activity);
        // Only a finishing playback screen triggers this. A destroy for a configuration change has
        // isFinishing false and is skipped.
        if (activity.isFinishing() && isTrackedActivity(activity)) {
            HashSet hashSet = trackedActivities;
            // An empty set counts as all finishing, so closing the only playback screen goes home.
            boolean allFinishing = true;
            Iterator iterator = hashSet.iterator();
            while (iterator.hasNext()) {
                if (!((Activity) iterator.next()).isFinishing()) {
                    allFinishing = false;
                    break;
                }
            }
            if (allFinishing) {
                Context applicationContext = activity.getApplicationContext();
                applicationContext.getClass();
                long currentTimeMillis = System.currentTimeMillis();
                // Return to the home screen at most once every two seconds
                if (currentTimeMillis - EmptyToken.lastHomeBroughtForwardMillis < 2000) {
                    return;
                }
                // The timestamp is stored only when going home proceeds. For example, a previous
                // trigger at 9000 ms followed by one at 10000 ms is skipped, while one at 11500 ms
                // proceeds.
                EmptyToken.lastHomeBroughtForwardMillis = currentTimeMillis;
                Context applicationContext2 = applicationContext.getApplicationContext();
                Intent homeIntent = new Intent(applicationContext2, HomeActivity.class);
                homeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                // The extra marks this launch of HomeActivity as coming from this path.
                homeIntent.putExtra("extra_from_cast_end", true);
                // From API 29 the platform restricts activity starts from the background. There,
                // the start is attempted only while one of this app's activities is in the
                // foreground.
                if (Build.VERSION.SDK_INT < 29 || getForegroundActivity() != null) {
                    try {
                        applicationContext2.getClass();
                        // A failure here is logged and does not stop the startActivity attempt
                        // below.
                        EmptyToken.sendToForeground(applicationContext2);
                    } catch (Throwable th) {
                        LogFormat.log(th);
                    }
                    Object bringHomeResult;
                    try {
                        // A startActivity failure is captured as a Result failure instead of
                        // propagating out of the lifecycle callback.
                        applicationContext2.startActivity(homeIntent);
                        bringHomeResult = Result.constructor_impl(true);
                    } catch (Throwable th2) {
                        bringHomeResult = ErrorFormatter.failure(th2);
                    }
                    Throwable homeStartError = Result.exceptionOrNull_impl(bringHomeResult);
                    if (homeStartError != null) {
                        // The failure text is built only when LogConfig.level is 3 or lower.
                        if (3 >= LogConfig.level) {
                            StringUtils.isBlank("AppForeground");
                            Object message;
                            try {
                                String text = ("start HomeActivity fail: " + homeStartError.getMessage()).toString();
                                message = Result.constructor_impl(text != null ? text : "");
                            } catch (Throwable messageError) {
                                message = ErrorFormatter.failure(messageError);
                            }
                            Throwable messageFailure = Result.exceptionOrNull_impl(message);
                            if (messageFailure != null) {
                                message = ErrorFormatter.formatMessage(messageFailure, new StringBuilder("<log message failed: "), '>');
                            }
                            String messageText = (String) message;
                        }
                        // The failure is replaced with false so the Boolean cast below never meets
                        // a failure object.
                        bringHomeResult = false;
                    }
                    // The success text is built only on a successful start with LogConfig.level at
                    // 2 or lower.
                    if (((Boolean) bringHomeResult).booleanValue() && 2 >= LogConfig.level) {
                        StringUtils.isBlank("AppForeground");
                        Object startedMessage;
                        try {
                            startedMessage = Result.constructor_impl("bringHome extra=extra_from_cast_end ok");
                        } catch (Throwable startedMessageError) {
                            startedMessage = ErrorFormatter.failure(startedMessageError);
                        }
                        Throwable startedMessageFailure = Result.exceptionOrNull_impl(startedMessage);
                        if (startedMessageFailure != null) {
                            startedMessage = ErrorFormatter.formatMessage(startedMessageFailure, new StringBuilder("<log message failed: "), '>');
                        }
                        String startedMessageText = (String) startedMessage;
                    }
                }
            }
        }
    }

    @Override
    public final void onActivityPaused(Activity activity) {
        activity.getClass();
        if (foregroundActivity == activity) {
            foregroundActivity = null;
        }
    }

    @Override
    public final void onActivityResumed(Activity activity) {
        activity.getClass();
        // The activity becomes foreground before callbacks run, so callbacks already see it.
        foregroundActivity = activity;
        Iterator iterator = callbacks.iterator();
        while (iterator.hasNext()) {
            // Each callback is isolated: one that throws is logged, and the rest still run.
            try {
                ((Function0) iterator.next()).invoke();
            } catch (Throwable callbackError) {
                LogFormat.log(callbackError);
            }
        }
    }

    @Override
    public final void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        activity.getClass();
        bundle.getClass();
    }

    @Override
    public final void onActivityStarted(Activity activity) {
        activity.getClass();
    }

    @Override
    public final void onActivityStopped(Activity activity) {
        activity.getClass();
    }
}
