/*
 * Holds the suspended state of the kind 0 path of FlowOperator.emitState. On resumption it saves
 * the result and calls emitState again with itself.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "EXPOSED_PARAMETER_TYPE")

package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

class FlowEmitContinuation(
    @JvmField val owner: FlowOperator,
    completion: Continuation<Any?>?,
) : ContinuationImpl(completion) {
    var value: Result<Any?> = Result.success(null)

    @JvmField
    var label = 0

    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.value = result
        // Marks the next call as a resumption of this state.
        this.label = this.label or Integer.MIN_VALUE
        // A null value is enough here, because on resumption at label 1 emitState reads only the
        // saved result.
        return owner.emit(null, this)
    }
}
