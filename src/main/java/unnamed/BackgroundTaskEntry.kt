package unnamed

import com.sydavex.cast.ui.LauncherActivity

/** The launcher's background start-up: the server start monitor, run in the view model's scope so it outlives the launch. */
object BackgroundTaskEntry {
    fun init(activity: LauncherActivity) {
        CoroutineBuilders.launch(LifecycleScopes.viewModelScope(activity.viewModel), null, null, ServerStartMonitor(null, 1), 3)
    }
}
