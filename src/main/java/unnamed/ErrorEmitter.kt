/*
 * Suspend lambda that emits a Throwable, wrapped as ErrorResult(error, null), into a flow
 * collector. invoke takes the collector, the error and a continuation, builds a fresh emitter
 * holding them and runs it. invokeSuspend starts emit at label 0 and completes the resume at label
 * 1.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "EXPOSED_PARAMETER_TYPE")

package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlinx.coroutines.flow.FlowCollector

class ErrorEmitter(
    completion: Continuation<Any?>?
) : SuspendLambda(3, completion), TriFunction {

    var label: Int = 0
    var flow: FlowCollector<Any?>? = null
    var error: Throwable? = null

    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? {
        val collector = p1 as FlowCollector<Any?>
        val cause = p2 as Throwable
        @Suppress("UNCHECKED_CAST")
        val emitter = ErrorEmitter(p3 as Continuation<Any?>)
        emitter.flow = collector
        emitter.error = cause
        return emitter.invokeSuspend(Result.success(Unit))
    }

    override fun invokeSuspend(result: Result<Any?>): Any? {
        if (label == 1) {
            result.getOrThrow()
            return Unit
        }
        val flow = this.flow as FlowCollector<Any?>
        val error = this.error
        // Fields are cleared and label is set to 1 before emit, so a suspended emitter holds
        // neither value, and its resume reaches getOrThrow, which rethrows any failure from emit.
        this.flow = null
        this.error = null
        this.label = 1
        if ((flow::emit).startCoroutineUninterceptedOrReturn(ErrorResult(error, null), this) === COROUTINE_SUSPENDED) {
            return COROUTINE_SUSPENDED
        }
        return Unit
    }
}
