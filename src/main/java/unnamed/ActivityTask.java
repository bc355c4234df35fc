package unnamed;

import android.app.Activity;

/** Ends a screen when run: kind 1 is the AirPlay music screen's stop task. */
public final class ActivityTask implements Runnable {
    public final Activity activity;
    public final int kind;

    public ActivityTask(Activity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void run() {
        activity.finish();
    }
}
