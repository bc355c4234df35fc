/*
 * Tracks one activity through lifecycle callbacks and, once that activity is destroyed without
 * having started, posts a single DeferredAction to the front of a handler queue when a paused
 * activity matches. The constructor records the activity and its hash. onActivityStarted and
 * onActivityDestroyed change flags only for that exact instance. onActivityPaused checks the
 * flags, reads two fields through ReflectionCache and posts the action. pending is set outside
 * this class and is compared by reference with the token read from the paused activity.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

public final class ActivityWatcher implements Application.ActivityLifecycleCallbacks {

    /**
     * Hash of the watched activity, taken at construction; it is kept after activity is cleared on
     * destroy so a later paused instance can still be matched.
     */
    public final int activityHash;

    public boolean started;
    public boolean destroyed;
    /**
     * Set once the action is posted, which blocks any second post.
     */
    public boolean delivered;
    public Activity activity;
    public Object pending;

    public ActivityWatcher(Activity activity) {
        started = false;
        destroyed = false;
        delivered = false;
        this.activity = activity;
        this.activityHash = activity.hashCode();
    }

    public final void onActivityCreated(Activity activity, Bundle bundle) {
    }

    public final void onActivityDestroyed(Activity activity) {
        // Reference comparison, so callbacks for other activities leave the flags untouched.
        if (this.activity == activity) {
            this.activity = null;
            destroyed = true;
        }
    }

    public final void onActivityPaused(Activity activity) {
        // Acts only when the watched activity was destroyed before ever starting, and only once.
        if (destroyed && !delivered && !started) {
            Object obj = this.pending;
            try {
                Object o = ReflectionCache.tokenField.get(activity);
                // The pause must come from an activity whose token is the same object as pending
                // and whose hash equals the recorded one.
                if (o == obj && this.activityHash == activity.hashCode()) {
                    Object o2 = ReflectionCache.threadField.get(activity);
                    // postAtFrontOfQueue runs the action ahead of messages already waiting in the
                    // queue.
                    ReflectionCache.handler.postAtFrontOfQueue(new DeferredAction(o2, o, 3, false));
                    delivered = true;
                    pending = null;
                }
            } catch (Throwable th) {
                // Reflection failures are ignored.
            }
        }
    }

    public final void onActivityResumed(Activity activity) {
    }

    public final void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    public final void onActivityStarted(Activity activity) {
        if (this.activity == activity) {
            started = true;
        }
    }

    public final void onActivityStopped(Activity activity) {
    }
}
