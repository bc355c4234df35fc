/*
 * Wraps the application context of the given context and bundles the objects passed to the
 * constructor (array pool, target factory, options factory, map, listeners, engine and
 * experiments) for shared reads. The registry is supplied lazily: the supplier is memoized at
 * construction and resolve() returns its value cast to Registry, so the underlying supplier runs
 * at most once.
 */
package unnamed;

import android.content.Context;
import android.content.ContextWrapper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideExperiments;
import com.bumptech.glide.Registry;
import com.bumptech.glide.load.engine.Engine;
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.ImageViewTargetFactory;
import com.bumptech.glide.util.GlideSuppliers;

import java.util.List;
import java.util.Map;

public final class AppContextWrapper extends ContextWrapper {

    public static final CloneableValue FACTORY = new CloneableValue();
    public final ArrayPool registry;
    public final List listeners;
    public final GlideExperiments eventBus;
    public final ImageViewTargetFactory requestManager;
    public final GlideSuppliers.GlideSupplier lazyValue;
    public final Glide.RequestOptionsFactory mediaCache;
    public final Map jobScheduler;
    public final Engine config;
    public RequestOptions lazyRegistry;

    public AppContextWrapper(Context context, ArrayPool registry, GlideSuppliers.GlideSupplier fatalException, ImageViewTargetFactory requestManager, Glide.RequestOptionsFactory mediaCache, Map jobScheduler, List listeners, Engine config, GlideExperiments eventBus) {
        // The base context is the application context even when an Activity is passed in.
        super(context.getApplicationContext());
        this.registry = registry;
        this.requestManager = requestManager;
        this.mediaCache = mediaCache;
        this.listeners = listeners;
        this.jobScheduler = jobScheduler;
        this.config = config;
        this.eventBus = eventBus;
        // resolve() casts the memoized value to Registry. A value of any other type throws
        // ClassCastException. lazyRegistry stays null until assigned.
        this.lazyValue = GlideSuppliers.memorize(fatalException);
    }

    /**
     * Every call goes through the memoized supplier, so only the first call runs the supplier
     * passed to the constructor and later calls return that same value.
     */
    public final Registry resolve() {
        return (Registry) lazyValue.get();
    }
}
