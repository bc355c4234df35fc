package unnamed

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

/** One half of the password cursor's blink: phase 0 waits while it is hidden, 1 while it shows. */
class BlinkDelay(@Suppress("unused") private val phase: Int) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = delay(500L)
}
