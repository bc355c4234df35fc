/*
 * Resumes a suspended DebugLog2.waitFor call. It records the incoming result and sets the sign bit
 * of labelState, then calls waitFor(0L, null, this) again. The ref and result fields carry state
 * across the suspension.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "EXPOSED_PARAMETER_TYPE")

package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl
import kotlin.jvm.internal.Ref

internal class DelayContinuation(
    completion: Continuation<Any?>?,
) : ContinuationImpl(completion) {

    var ref: Ref.ObjectRef<Any?>? = null
    var result: Result<Any?> = Result.success(null)
    var labelState: Int = 0

    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        labelState = labelState or Int.MIN_VALUE
        return DebugLog2.waitFor(0L, null, this)
    }
}
