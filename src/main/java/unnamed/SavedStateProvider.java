package unnamed;

import androidx.lifecycle.Lifecycle;
import androidx.savedstate.SavedStateRegistry;

/**
 * A ViewModelFactory whose ViewModels keep saved state: the owner's registry and lifecycle,
 * to which ButlerController attaches a reused ViewModel.
 */
public abstract class SavedStateProvider implements ViewModelFactory {
    public Lifecycle lifecycle;
    public SavedStateRegistry savedStateMap;
}
