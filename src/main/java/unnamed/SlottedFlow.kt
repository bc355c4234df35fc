package unnamed

/**
 * A flow whose collectors each hold a StateSlot; slots are reused after their collector leaves
 * (kotlinx.coroutines' AbstractSharedFlow).
 */
abstract class SlottedFlow<S : StateSlot> {
    protected var slots: Array<S?>? = null
        private set
    private var nCollectors = 0
    private var nextIndex = 0

    protected abstract fun createSlot(): S

    protected abstract fun createSlotArray(): Array<S?>

    protected fun allocateSlot(): S = synchronized(this) {
        val curSlots = slots
        val all = when {
            curSlots == null -> createSlotArray().also { slots = it }
            nCollectors >= curSlots.size -> curSlots.copyOf(2 * curSlots.size).also { slots = it }
            else -> curSlots
        }
        var index = nextIndex
        var slot: S
        while (true) {
            slot = all[index] ?: createSlot().also { all[index] = it }
            index++
            if (index >= all.size) index = 0
            if (slot.allocate()) break
        }
        nextIndex = index
        nCollectors++
        slot
    }

    protected fun freeSlot(slot: S) {
        synchronized(this) {
            nCollectors--
            if (nCollectors == 0) nextIndex = 0
            slot.free()
        }
    }
}
