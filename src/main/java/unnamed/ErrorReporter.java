package unnamed;

import android.util.Log;

/** Reports a misuse of the cast setup (a call before init) to the log. */
public final class ErrorReporter {
    private ErrorReporter() {
    }

    public static void report(String message) {
        Log.e("StreamBeam", message);
    }
}
