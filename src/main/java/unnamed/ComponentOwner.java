package unnamed;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ViewModelStore;
import androidx.lifecycle.ViewModelStoreOwner;
import androidx.lifecycle.viewmodel.CreationExtras;
import androidx.savedstate.SavedStateRegistry;
import androidx.savedstate.SavedStateRegistryController;
import androidx.savedstate.SavedStateRegistryOwner;

/**
 * The ViewModelStore comes from outside. The lifecycle and saved-state registries are created
 * together on first access.
 */
public final class ComponentOwner implements LifecycleOwner, SavedStateRegistryOwner, ViewModelStoreOwner {
    public final ViewModelStore viewModelStore;
    public LifecycleRegistry lifecycleRegistry = null;
    public SavedStateRegistryController savedStateController = null;

    public ComponentOwner(ViewModelStore viewModelStore) {
        this.viewModelStore = viewModelStore;
    }

    public final void handleLifecycleEvent(Lifecycle.Event lifecycle$Event) {
        // Requires ensureRegistries or one of the getters to have run first, because
        // lifecycleRegistry is null until then.
        lifecycleRegistry.handleLifecycleEvent(lifecycle$Event);
    }

    // Registries are created lazily on first access
    public final void ensureRegistries() {
        if (lifecycleRegistry == null) {
            lifecycleRegistry = new LifecycleRegistry(this);
            // Because both are created together, savedStateController is non-null whenever
            // lifecycleRegistry is.
            savedStateController = SavedStateRegistryController.create(this);
        }
    }

    public final CreationExtras getDefaultViewModelCreationExtras() {
        return CreationExtras.Empty.INSTANCE;
    }

    @Override
    public final Lifecycle getLifecycle() {
        ensureRegistries();
        return lifecycleRegistry;
    }

    @Override
    public final SavedStateRegistry getSavedStateRegistry() {
        ensureRegistries();
        return savedStateController.getSavedStateRegistry();
    }

    @Override
    public final ViewModelStore getViewModelStore() {
        ensureRegistries();
        return viewModelStore;
    }
}
