package unnamed;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public final class EmptyToken {
    private EmptyToken() {
    }

    /** The entries list of an enum, built from its values() as Kotlin does. */
    public static <E extends Enum<E>> EnumEntries<E> enumEntries(E[] values) {
        return EnumEntriesKt.enumEntries(values);
    }

    /** When AppForegroundTracker last brought the home screen forward (ms), so it does so at most once every two seconds. */
    public static volatile long lastHomeBroughtForwardMillis;

    /** Moves the app's task to the front. */
    public static void sendToForeground(android.content.Context context) {
        android.app.ActivityManager manager = (android.app.ActivityManager) context.getSystemService(android.content.Context.ACTIVITY_SERVICE);
        java.util.List<android.app.ActivityManager.AppTask> tasks = manager.getAppTasks();
        if (!tasks.isEmpty()) {
            tasks.get(0).moveToFront();
        }
    }
}
