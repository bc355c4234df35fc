/*
 * Resumes UpgradeChecker.fetchUpgrade after a suspension: invokeSuspend stores the resumed value
 * on this continuation, then restarts fetchUpgrade directly with this object as its continuation,
 * bypassing the dispatcher.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "EXPOSED_PARAMETER_TYPE")

package unnamed

import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.jvm.internal.ContinuationImpl

class DelegatingContinuation(
    val owner: UpgradeChecker,
    completion: ContinuationImpl,
) : ContinuationImpl(completion) {
    var result: Any? = null
    var label: Int = 0

    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result.value
        // The sign bit is set, and the lower bits keep the stored step.
        label = label or Int.MIN_VALUE
        return (owner::fetchUpgrade).startCoroutineUninterceptedOrReturn(this)
    }
}
