package unnamed

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * One collector's slot of a StateFlowImpl. state is null while free, SlotSymbols.NONE while the
 * collector is busy, SlotSymbols.PENDING when an update waits, or the suspended collector.
 */
class StateSlot {
    @Volatile
    @JvmField
    var state: Any? = null

    fun allocate(): Boolean {
        if (state != null) return false
        state = SlotSymbols.NONE
        return true
    }

    fun free() {
        state = null
    }

    /** Marks an update: wakes the suspended collector, or leaves PENDING for a busy one. */
    @Suppress("UNCHECKED_CAST")
    fun makePending() {
        while (true) {
            val current = state ?: return
            if (current === SlotSymbols.PENDING) return
            if (current === SlotSymbols.NONE) {
                if (stateUpdater.compareAndSet(this, current, SlotSymbols.PENDING)) return
            } else if (stateUpdater.compareAndSet(this, current, SlotSymbols.NONE)) {
                (current as CancellableContinuation<Unit>).resume(Unit)
                return
            }
        }
    }

    /** Suspends until makePending; returns at once when an update is already pending. */
    suspend fun awaitPending(): Unit = suspendCancellableCoroutine { cont ->
        if (!stateUpdater.compareAndSet(this, SlotSymbols.NONE, cont)) cont.resume(Unit)
    }

    companion object {
        @JvmField
        val stateUpdater: AtomicReferenceFieldUpdater<StateSlot, Any?> =
            AtomicReferenceFieldUpdater.newUpdater(StateSlot::class.java, Any::class.java, "state")
    }
}
