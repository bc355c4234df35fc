package unnamed;

import android.app.NotificationManager;
import android.content.Context;

/** The app's notification manager and the cancel requests queued for old (API 19 and lower) systems. */
public final class NotificationAccess {
    public final NotificationManager notificationManager;
    private final Context context;

    public NotificationAccess(Context context) {
        this.context = context;
        this.notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** Cancels every notification of the request's package when it is this app's. */
    public void enqueue(CancelAll request) {
        if (context.getPackageName().equals(request.packageName)) {
            notificationManager.cancelAll();
        }
    }

    /** A request to cancel all notifications of a package. */
    public static final class CancelAll {
        public final String packageName;

        public CancelAll(String packageName) {
            this.packageName = packageName;
        }
    }
}
