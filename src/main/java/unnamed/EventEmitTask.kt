package unnamed

import kotlinx.coroutines.CoroutineScope

/** Emits a network state that CastHelper.onNetworkStateChanged could not offer without suspending. */
class EventEmitTask(private val state: Int, unused: Any?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = CastHelper.events.emit(state)
}
