@file:OptIn(kotlinx.coroutines.InternalCoroutinesApi::class)

package unnamed

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.Job.Key as JobKey
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class StateFlowImpl<T>(
    initialState: Any? // T | NULL
) : SlottedFlow<StateSlot>(), Flow<T>, ConflatedFlow<T>, BaseListener, Matchable<T> {
    /**
     * Even means idle and odd means slots are being notified; each update that arrives meanwhile
     * adds 2. For example, 4 becomes 5, a concurrent set makes it 7, and the updater then loops
     * and ends at 8.
     */
    var version = 0 // update count, odd on update

    @Volatile
    private var _state: Any? = initialState // T | NULL

    override fun tryEmit(value: T): Boolean {
        this.value = value
        return true
    }

    override suspend fun emit(value: T) {
        this.value = value
    }

    @Suppress("UNCHECKED_CAST")
    var value: T
        get() {
            val state = _state
            return (if (state === Symbols.NULL) null else state) as T
        }
        set(value) {
            // Null is stored as Symbols.NULL, so _state is never null and collectors can use null
            // to mean "nothing emitted yet".
            val newState: Any = value ?: Symbols.NULL
            var curSequence: Int
            var curSlots: Array<StateSlot?>?
            synchronized(this) {
                // Compared with equals, so setting an equal value notifies nobody.
                if (_state == newState) return // Don't do anything if value is not changing
                _state = newState
                curSequence = version
                if ((curSequence and 1) != 0) {
                    // update is already in process, notify it, and return
                    version = curSequence + 2 // change sequence to notify, keep it odd
                    // The running updater sees the changed version and notifies the slots again.
                    return
                }
                curSequence++ // make it odd
                version = curSequence
                curSlots = this.slots // read current reference to collectors under lock
            }
            // Fire value updates outside of the lock, looping until no further update came in.
            while (true) {
                // Notification happens outside the lock, so resumed collectors never run while it
                // is held.
                curSlots?.forEach { it?.makePending() }
                // check if the value was updated again while we were updating the old one
                synchronized(this) {
                    val latestSequence = version
                    if (latestSequence == curSequence) { // nothing changed, we are done
                        version = curSequence + 1 // make sequence even again
                        return
                    }
                    // reread everything for the next loop under the lock
                    curSlots = this.slots
                    curSequence = latestSequence
                }
            }
        }

    override fun reset() {
        throw UnsupportedOperationException("MutableStateFlow.resetReplayCache is not supported")
    }

    override fun createSlot() = StateSlot()
    override fun createSlotArray(): Array<StateSlot?> = arrayOfNulls(2)

    override suspend fun collect(collector: FlowCollector<T>): Nothing {
        val slot = allocateSlot() // allocate new emitter
        try {
            val job = coroutineContext[JobKey]
            // Null means nothing has been emitted yet, so the first state is always emitted.
            var oldState: Any? = null // must be null-able
            // The loop is arbitrary - runs until a cancellation
            while (true) {
                val newState = _state
                if (job != null && !job.isActive) {
                    throw job.getCancellationException()
                }
                @Suppress("UNCHECKED_CAST")
                if (oldState == null || oldState != newState) {
                    collector.emit((if (newState === Symbols.NULL) null else newState) as T)
                    oldState = newState
                }
                // only suspend for new updates when no update is pending
                val pending = AtomicUtils.getAndSet(slot, StateSlot.stateUpdater, SlotSymbols.NONE)
                if (pending === SlotSymbols.PENDING) {
                    continue
                }
                slot.awaitPending()
            }
        } finally {
            // Runs on cancellation as well, so the slot is always returned.
            freeSlot(slot) // remove the slot from a list
        }
    }

    override fun fuse(context: CoroutineContext, capacity: Int, onBufferOverflow: BufferOverflow): Flow<T> {
        // For these capacities with DROP_OLDEST, this conflated flow already behaves as requested,
        // so no channel is added.
        if ((capacity in 0..1 || capacity == -2) && onBufferOverflow == BufferOverflow.DROP_OLDEST) return this
        return AppContext.fuse(this, context, capacity, onBufferOverflow)
    }
}
