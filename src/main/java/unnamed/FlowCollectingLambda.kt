/*
 * Hands a collector to owner.collectInto; kind 0 receives a CancellableJob and wraps it, while any
 * other kind expects p1 to already be a FlowCollector, or the cast throws.
 */
package unnamed

import kotlinx.coroutines.flow.FlowCollector

/** 把收集器交给 [owner] 收集;kind 0 先包装成 [ChannelCollector]。 */
class FlowCollectingLambda(
    val owner: FlowOwner,
    val kind: Int
) : suspend (Any?) -> Unit {

    override suspend fun invoke(p1: Any?) {
        when (kind) {
            0 -> {
                val job = p1 as CancellableJob
                owner.collectInto(ChannelCollector(job))
            }
            else -> {
                val flowCollector = p1 as FlowCollector<*>
                owner.collectInto(flowCollector)
            }
        }
    }
}
