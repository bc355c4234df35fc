package unnamed;

import androidx.lifecycle.Lifecycle;

public interface LifecycleStateListener extends LifecycleWatcher {
    /**
     * Receives each lifecycle event along with the holder that emitted it.
     */
    void onStateChanged(LifecycleHolder source, Lifecycle.Event event);
}
