package unnamed

import androidx.lifecycle.ViewModel

/** The launcher's view model: its scope runs the start-up work that outlives the launch lambda. */
class LauncherViewModel : ViewModel()
