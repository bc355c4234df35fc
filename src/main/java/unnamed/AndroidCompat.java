package unnamed;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

/** Platform-version workarounds. */
public final class AndroidCompat {
    private AndroidCompat() {
    }

    /**
     * Starts an activity while the app has none in the foreground (Android 10 blocks plain starts
     * from the background): the start goes out as a PendingIntent the app sends itself.
     */
    public static void startRedirected(Context context, Intent intent) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE).send();
        } catch (PendingIntent.CanceledException e) {
            android.util.Log.w("XILE-CAST", "redirected start cancelled: " + intent.getComponent());
        }
    }
}
