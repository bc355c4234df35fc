/*
 * Resumes a suspended emit on collector. The resumed result is stored in this object, the sign bit
 * of label is set, and collector.emit is called again with a null value and this continuation.
 * Emit must therefore read its pending state from these fields rather than from its arguments.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "EXPOSED_PARAMETER_TYPE")

package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

internal class CollectorContinuation(
    val collector: FlowOperator,
    completion: Continuation<Any?>?,
) : ContinuationImpl(completion) {

    var owner: FlowOperator? = null
    var value: Any? = null
    var result: Result<Any?> = Result.success(null)
    var label: Int = 0

    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        label = label or Int.MIN_VALUE
        return collector.emit(null, this)
    }
}
