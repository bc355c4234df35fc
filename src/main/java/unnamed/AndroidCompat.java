package unnamed;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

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

    /**
     * A notification builder on channelId, the channel (named by nameRes, with importance) created
     * first from Android 8; the app's icon is the small icon.
     */
    public static NotificationCompat.Builder createChannelBuilder(Context context, String channelId, int nameRes, int importance) {
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel(channelId, context.getString(nameRes), importance));
        }
        return new NotificationCompat.Builder(context, channelId).setSmallIcon(context.getApplicationInfo().icon);
    }
}
