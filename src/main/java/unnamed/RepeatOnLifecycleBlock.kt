package unnamed

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.whenStateAtLeast
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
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
): T =
    // androidx.lifecycle's whenStateAtLeast: main thread, a parent Job required, the block paused
    // below state and cancelled once the lifecycle is destroyed.
    @Suppress("DEPRECATION") lifecycle.whenStateAtLeast(state, block)
