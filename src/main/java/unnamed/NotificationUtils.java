package unnamed;

import com.umeng.analytics.MobclickAgent;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.sydavex.cast.content.DaemonService;

/** Notification permission checks and the start of the foreground DaemonService. */
public final class NotificationUtils {
    private NotificationUtils() {
    }

    public static boolean areNotificationsEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    /** Starts DaemonService (a foreground service) once the device has booted. */
    public static void startAfterBoot(Context context) {
        ContextCompat.startForegroundService(context, new Intent(context, DaemonService.class));
    }

    /** Reports a usage event (cast_off, cast_play, ...) to the analytics service. */
    public static void report(Context context, String event) {
        MobclickAgent.onEvent(context, event);
    }

    /** The drawable of a resource, or null when it can't be had. */
    public static android.graphics.drawable.Drawable getDrawable(Context context, int resId) {
        return ContextCompat.getDrawable(context, resId);
    }
}
