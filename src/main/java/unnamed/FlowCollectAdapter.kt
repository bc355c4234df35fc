@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "EXPOSED_PARAMETER_TYPE")

package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.SubscribedFlowCollector

/**
 * Kind 0 drops values while block holds. Other kinds collect a SharedEventFlow through a
 * SubscribedFlowCollector built with block.
 */
class FlowCollectAdapter(
    @JvmField val flow: UpstreamFlow,
    @JvmField val block: SuspendLambda,
    @JvmField val kind: Int,
) : ValueFlow {
    override fun collect(collector: ValueCollector, continuation: Continuation<Any?>): Any? {
        when (kind) {
            0 -> {
                // A fresh flag for each collect call, so every collector starts out dropping
                // again.
                val flag = Ref.BooleanRef()
                val outcome = (flow as FlowSource).collect(
                    FlowOperator(flag, collector, block as NavItemsCollector),
                    continuation,
                )
                // Suspension is passed up, and any other result becomes Unit.
                return if (outcome === COROUTINE_SUSPENDED) outcome else Unit
            }
            else -> {
                val outcome = SharedEventFlow.collectFrom(
                    flow as SharedEventFlow,
                    SubscribedFlowCollector(collector, block as NavItemsCollector),
                    continuation,
                )
                return if (outcome === COROUTINE_SUSPENDED) outcome else Unit
            }
        }
    }
}
