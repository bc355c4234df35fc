/*
 * Adapts a flow so that collecting it starts the upstream collect directly on the caller's
 * continuation. The downstream collector is wrapped in an operator picked by kind.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "EXPOSED_PARAMETER_TYPE", "UNCHECKED_CAST")

package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SubscribedFlowCollector

/**
 * Kind 0 drops values while block holds. Other kinds collect a SharedFlow through a
 * SubscribedFlowCollector built with block.
 */
class FlowCollectAdapter(
    @JvmField val flow: Flow<Any?>,
    @JvmField val block: SuspendLambda,
    @JvmField val kind: Int,
) : Flow<Any?> {
    /**
     * Passes the raw continuation to collectState, so the upstream collect runs with no extra
     * dispatch.
     */
    override suspend fun collect(collector: ValueCollector) = suspendCoroutineUninterceptedOrReturn<Unit> { collect(collector, it as Continuation<Any?>) }

    @JvmName("collectState")
    fun collect(collector: ValueCollector, continuation: Continuation<Any?>): Any? {
        when (kind) {
            0 -> {
                // A fresh flag is made for each collect, so every collection starts out dropping
                // values. FlowOperator sets the flag to true the first time the predicate is
                // false.
                val flag = Ref.BooleanRef()
                val outcome = ((flow as Flow<Any?>)::collect).startCoroutineUninterceptedOrReturn(
                    FlowOperator(flag, collector, block as NavItemsCollector),
                    continuation,
                )
                // Any result other than the suspension marker is turned into Unit.
                return if (outcome === COROUTINE_SUSPENDED) outcome else Unit
            }
            else -> {
                // Every nonzero kind requires flow to be a SharedFlow, or this cast throws
                // ClassCastException.
                val outcome = ((flow as SharedFlow<Any?>)::collect).startCoroutineUninterceptedOrReturn(
                    SubscribedFlowCollector(collector, block as suspend ValueCollector.() -> Unit),
                    continuation,
                )
                return if (outcome === COROUTINE_SUSPENDED) outcome else Unit
            }
        }
    }
}
