/*
 * Maps each subscriber count to sharing commands: any positive count starts the upstream, while
 * zero stops it at once, then holds the replay cache for a Long.MAX_VALUE delay before the reset
 * command.
 */
package unnamed

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.SharingCommand

/** 根据订阅数发出共享命令。 */
class SharingCommandCollector(val parent: kotlinx.coroutines.flow.SharingStarted) :
    suspend (FlowCollector<SharingCommand>, Int) -> Unit {

    override suspend fun invoke(collector: FlowCollector<SharingCommand>, subscriptionCount: Int) {
        if (subscriptionCount > 0) {
            collector.emit(SharingCommand.START)
        } else {
            delay(0L)
            collector.emit(SharingCommand.STOP)
            delay(Long.MAX_VALUE)
            collector.emit(SharingCommand.STOP_AND_RESET_REPLAY_CACHE)
        }
    }
}
