/*
 * Continuation that lets GuardedCollector.emitSharingCommand resume itself: each resumption stores
 * the result, flags state and re-enters that function with this object.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "EXPOSED_PARAMETER_TYPE")

package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.jvm.internal.ContinuationImpl

class StateMachineContinuation2(
    val owner: GuardedCollector,
    completion: Continuation<Any?>?
) : ContinuationImpl(completion) {

    var result: Result<Any?> = Result.success(null)
    var state: Int = 0

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        // the high bit tells the owner that this call is a resumption
        state = state or Int.MIN_VALUE
        // Whatever emitSharingCommand returns, a value or COROUTINE_SUSPENDED, passes straight
        // back to the resumer.
        return (owner::emitSharingCommand).startCoroutineUninterceptedOrReturn(0, this)
    }
}
