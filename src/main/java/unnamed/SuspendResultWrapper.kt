/*
 * A continuation object for ProxyController.hasLocalNetworkAccess: when resumed, it records the
 * incoming result, flags stateBits and calls hasLocalNetworkAccess again with itself as the
 * continuation.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "EXPOSED_PARAMETER_TYPE")

package unnamed

import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.jvm.internal.ContinuationImpl

/** [ProxyController.hasLocalNetworkAccess] 的续体。 */
class SuspendResultWrapper(
    val owner: ProxyController,
    impl: ContinuationImpl?
) : ContinuationImpl(impl) {

    var result: kotlinx.coroutines.sync.Mutex? = null
    var value: Result<Any?> = Result.success(null)
    var stateBits: Int = 0

    override fun invokeSuspend(input: Result<Any?>): Any? {
        this.value = input
        // OR with Int.MIN_VALUE sets only the sign bit and keeps the lower bits, so 5 becomes
        // -2147483643.
        this.stateBits = stateBits or Int.MIN_VALUE
        return (owner::hasLocalNetworkAccess).startCoroutineUninterceptedOrReturn(this)
    }
}
