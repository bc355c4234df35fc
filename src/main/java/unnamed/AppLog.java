package unnamed;

import android.util.Log;

/** The app's log threshold: messages below minLevel (android.util.Log levels) are not built. */
public final class AppLog {
    public static int minLevel = Log.INFO;

    private AppLog() {
    }
}
