package unnamed;

import androidx.lifecycle.Lifecycle$Event;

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

    public final void handleLifecycleEvent(Lifecycle$Event lifecycle$Event) {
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
            savedStateController = new SavedStateRegistryController(this);
        }
    }

    @Override
    public final ConfigHolder getDefaultViewModelCreationExtras() {
        return EmptyExtras.DEFAULT;
    }

    @Override
    public final Lifecycle getLifecycle() {
        ensureRegistries();
        return lifecycleRegistry;
    }

    @Override
    public final SavedStateMap getSavedStateRegistry() {
        ensureRegistries();
        return savedStateController.savedStateRegistry;
    }

    @Override
    public final ViewModelStore getViewModelStore() {
        ensureRegistries();
        return viewModelStore;
    }
}
