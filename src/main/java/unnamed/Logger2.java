package unnamed;

import android.util.Log;

/**
 * Log lines of the library mirrors in this package.
 */
public class Logger2 {
    static final String TAG = "Logger2";

    public static void v(String message) {
        Log.v(TAG, message);
    }

    public static void log(String message) {
        Log.w(TAG, message);
    }

    /** Fails with message, as Kotlin's error() does. */
    public static void error(String message) {
        throw new IllegalStateException(message);
    }

    public static void reportNull(String message) {
        throw new NullPointerException(message);
    }

    public static void fail(String message) {
        Log.e(TAG, message);
    }

    public static void warn(String message) {
        Log.w(TAG, message);
    }

    public static void illegalState(String message) {
        throw new IllegalStateException(message);
    }

    public static void illegalArgument(String message) {
        throw new IllegalArgumentException(message);
    }

    /** A logger for one source; its lines carry the source number. */
    public final int source;

    public Logger2(int source) {
        this.source = source;
    }
}
