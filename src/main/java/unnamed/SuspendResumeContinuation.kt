@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "EXPOSED_PARAMETER_TYPE")

package unnamed

import kotlin.Result
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

class SuspendResumeContinuation(
    val delegate: SourceBinding,
    continuation: ContinuationImpl
) : ContinuationImpl(continuation) {

    var result: Result<Any?>? = null
    var resumeState: Int = 0

    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        // Setting the sign bit marks this as a resumption for the loadUiConfig state machine.
        resumeState = resumeState or Integer.MIN_VALUE
        // Re-enter loadUiConfig with this continuation to resume its state machine.
        @Suppress("UNCHECKED_CAST")
        val load = SourceBinding::loadUiConfig as Function2<SourceBinding, Continuation<Any?>, Any?>
        return load.invoke(delegate, this)
    }
}
