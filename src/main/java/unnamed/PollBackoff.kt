package unnamed

/**
 * Wait between private-pair polls: 1 s once the code is scanned, otherwise doubling from 1.5 s
 * up to [maxSteps] doublings. A poll that comes long after the last one (the screen slept)
 * starts over.
 */
class PollBackoff(private val maxSteps: Int) {
    private var step = 0
    private var lastAt = 0L

    fun nextDelay(scanned: Boolean, now: Long): Long {
        if (scanned) {
            step = 0
            lastAt = now
            return 1000L
        }
        if (lastAt != 0L && now - lastAt > 60000L) step = 0
        lastAt = now
        val delay = 1500L shl step
        if (step < maxSteps) step++
        return delay
    }
}
