/*
 * Wraps a FlowCollector and chooses an emit behaviour by mode, and each branch casts holder to the
 * type that mode needs. Mode 0 forwards values and stores any thrown error in a shared Ref before
 * rethrowing it. Mode 1 turns each PageSnapshot into a loaded PageStateUpdate, keeps it on a
 * ComponentHolder and emits it. Any other mode emits SharingCommand.START once, on the first
 * positive count.
 */
package unnamed

import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.SharingCommand

class GuardedCollector(
    private val holder: Any,
    private val delegate: FlowCollector<Any?>,
    private val mode: Int,
) : FlowCollector<Any?> {
    /**
     * Fixes mode 0, so holder is the failure Ref.
     */
    constructor(delegate: FlowCollector<Any?>, failure: Ref.ObjectRef<Throwable?>) : this(failure, delegate, 0)

    override suspend fun emit(value: Any?) {
        when (mode) {
            0 -> try {
                delegate.emit(value)
            } catch (error: Throwable) {
                (holder as Ref.ObjectRef<Throwable?>).element = error
                // Rethrowing keeps the failure propagating after it is recorded.
                throw error
            }
            1 -> emitScoped(value as PageSnapshot)
            else -> emitSharingCommand((value as Number).toInt())
        }
    }

    internal suspend fun emitSharingCommand(value: Int) {
        if (value <= 0) {
            return
        }
        val started = holder as Ref.BooleanRef
        if (started.element) {
            return
        }
        // The flag is set before emitting, so later positive counts such as 2 or 5 return early.
        started.element = true
        delegate.emit(SharingCommand.START)
    }

    private suspend fun emitScoped(snapshot: PageSnapshot) {
        val guard = holder as ComponentHolder
        val items = snapshot.items
        guard.state = PageStateUpdate(
            state = LoadState.loaded,
            pages = items,
            totalItems = 0,
        )
        delegate.emit(guard.state)
    }
}
