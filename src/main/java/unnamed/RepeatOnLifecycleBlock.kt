package unnamed

import androidx.lifecycle.Lifecycle
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

suspend fun repeatOnLifecycleBlock(
    lifecycle: Lifecycle,
    state: Lifecycle.State,
    block: suspend CoroutineScope.() -> Unit
) {
    coroutineScope<Unit> {
        val scope = this
        // Switches to the main thread before running the block in the outer scope.
        withContext(Dispatchers.Main.immediate) {
            // The job is launched in the outer scope, so coroutineScope does not return until
            // repeatOnLifecycleImpl finishes, although withContext returns right after the launch.
            scope.launch { repeatOnLifecycleImpl(lifecycle, state, block) }
        }
    }
}

suspend fun <T> repeatOnLifecycleImpl(
    lifecycle: Lifecycle,
    state: Lifecycle.State,
    block: suspend CoroutineScope.() -> T,
): T = withContext(Dispatchers.Main.immediate) {
    // Throws IllegalStateException when the calling context has no Job.
    val parentJob = coroutineContext[Job] ?: error("when[State] methods should have a parent job")
    val dispatcher = LifecycleChannel()

    val observerHandle = LifecycleObserverHandle(
        lifecycle,
        state,
        dispatcher.runnableQueue,
        parentJob
    )

    // Runs the block on the lifecycle-bound dispatcher and always releases the observer afterwards.
    try {
        withContext(dispatcher, block)
    } finally {
        observerHandle.detach()
    }
}
