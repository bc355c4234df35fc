package unnamed;

import androidx.lifecycle.viewmodel.CreationExtras;

/**
 * Makes the ViewModel of a class for ButlerController's get-or-create; createWithExtras is
 * handed the key and the owner's extras.
 */
public interface ViewModelFactory {
    ViewModel create(Class modelClass);

    ViewModel createWithExtras(Class modelClass, CreationExtras extras);
}
