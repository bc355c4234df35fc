@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "EXPOSED_PARAMETER_TYPE")

package unnamed

import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.jvm.internal.ContinuationImpl

/**
 * Saved state for UpgradeChecker.run. Resuming re-enters run with the status kept here.
 */
class UpgradeCheckContinuation(
    @JvmField val owner: UpgradeChecker,
    completion: ContinuationImpl?,
) : ContinuationImpl(completion) {
    @JvmField
    var status: StatusHolder? = null

    var value: Result<Any?> = Result.success(null)

    @JvmField
    var label = 0

    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.value = result
        // Marks the next call as a resumption of this state.
        this.label = this.label or Integer.MIN_VALUE
        return (owner::run).startCoroutineUninterceptedOrReturn(status!!, this)
    }
}
