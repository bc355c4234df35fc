package unnamed;

import android.content.Context;
import android.content.ContextWrapper;

import java.util.List;

/**
 * Holds app-wide components next to the application context.
 */
public final class AppContextWrapper extends ContextWrapper {

    public static final CloneableValue FACTORY = new CloneableValue();
    public final ComponentRegistry registry;
    public final List listeners;
    public final ValueHolder eventBus;
    public final RequestTracker requestManager;
    public final Memoized lazyValue;
    public final MediaCache mediaCache;
    public final TaskScheduler jobScheduler;
    public final ContextConfig config;
    public LazyRegistry lazyRegistry;

    public AppContextWrapper(Context context, ComponentRegistry registry, ValueFactory fatalException, RequestTracker requestManager, MediaCache mediaCache, TaskScheduler jobScheduler, List listeners, ContextConfig config, ValueHolder eventBus) {
        // Wraps the application context, not the one passed in, so holding this keeps no activity
        // alive.
        super(context.getApplicationContext());
        this.registry = registry;
        this.requestManager = requestManager;
        this.mediaCache = mediaCache;
        this.listeners = listeners;
        this.jobScheduler = jobScheduler;
        this.config = config;
        this.eventBus = eventBus;
        // resolve() casts the memoized value to ResolvedValue. A value of any other type throws
        // ClassCastException. lazyRegistry stays null until assigned.
        this.lazyValue = new Memoized(fatalException);
    }

    public final ResolvedValue resolve() {
        return (ResolvedValue) lazyValue.get();
    }
}
