package unnamed

import kotlinx.coroutines.flow.MutableSharedFlow

/** A hot event flow that Java code can feed without suspending. */
class MutableEventFlow(private val shared: MutableSharedFlow<Any?>) : MutableSharedFlow<Any?> by shared {
    /** Emits when a buffer slot is free; false when the value was not taken. */
    fun offer(value: Any?): Boolean = shared.tryEmit(value)
}
