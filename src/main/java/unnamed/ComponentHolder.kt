package unnamed

import android.app.Application
import android.content.Intent
import com.sydavex.cast.data.model.HomeNavItem
import com.sydavex.cast.ui.error.ErrorActivity
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

/**
 * One holder in several roles:
 * - a view model's store: [variables] is the navigation state flow,
 *   [events] the one-shot events (a [RetryEvent] reloads the navigation items);
 * - a renderer's wiring ([first]: media render, [second]: fenvinia): [application], [component], [handler],
 *   and its players' error report, which opens the error screen with the failed URL to retry;
 * - a service's two DNS-SD registrations ([airplayRegistration], [raopRegistration]); a solver's variable pool ([variables], by id);
 *   a paged list's last emitted [state].
 */
class ComponentHolder() {
    @JvmField var application: Application? = null
    @JvmField var component: Any? = null
    @JvmField var handler: Any? = null
    @JvmField var airplayRegistration: Any? = null
    @JvmField var raopRegistration: Any? = null
    @JvmField var variables: Any? = null
    @JvmField var state: Any? = null
    val events = MutableSharedFlow<Any>()

    constructor(initialState: Any?, scope: CoroutineScope, errorHandler: (Throwable) -> Unit, dispatcher: CoroutineDispatcher) : this() {
        val navState = MutableStateFlow(initialState)
        variables = navState
        // Subscribed at once, so an event emitted right after construction is not lost.
        scope.launch(dispatcher + CoroutineExceptionHandler { _, e -> errorHandler(e) }, CoroutineStart.UNDISPATCHED) {
            events.collect {
                if (it === RetryEvent) {
                    val current = navState.value as ListState
                    navState.value = ListState(LoadedState(null, null), HomeNavItem.builtins(), current.selected)
                }
            }
        }
    }

    /** Opens the error screen; its retry button asks the player to replay [url]. */
    fun reportError(code: Int, url: String?) {
        val app = application ?: return
        app.startActivity(Intent(app, ErrorActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            .putExtra("error_code", code).putExtra("retry_url", url))
    }

    fun showError(code: Int, url: String?) = reportError(code, url)

    fun dispatch(code: Int, url: String?) = reportError(code, url)

    companion object {
        @JvmField val first = ComponentHolder()
        @JvmField val second = ComponentHolder()
        /** The media render's video and music players report to [first], fenvinia's to [second]. */
        @JvmField val instance = first
        @JvmField val receiver = first
        @JvmField val errorHandler = second
    }
}
