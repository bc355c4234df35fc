package unnamed;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

/**
 * The process-wide lifecycle (lifecycle-process's ProcessLifecycleOwner): started and resumed
 * activity counts, and whether ON_PAUSE / ON_STOP went out once they reached zero (SwitchRunnable kind 16).
 */
public final class LifecycleCounter implements LifecycleOwner {
    public int startedCounter;
    public int resumedCounter;
    public boolean pauseSent = true;
    public boolean stopSent = true;
    public final LifecycleRegistry registry = new LifecycleRegistry(this);

    @NonNull
    @Override
    public Lifecycle getLifecycle() {
        return registry;
    }
}
