package unnamed;

import android.util.Log;

/** Logs an uncaught exception with its thread before the previous handler (the platform's) ends the process. */
public final class ExceptionHandlerGuard implements Thread.UncaughtExceptionHandler {
    private Thread.UncaughtExceptionHandler previous;

    public void install() {
        previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable error) {
        Log.e("XILE-CAST", "uncaught exception in " + thread.getName(), error);
        if (previous != null) previous.uncaughtException(thread, error);
    }
}
