@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

class SuspendContinuation(completion: Continuation<Any?>?) : ContinuationImpl(completion) {
    var result: Any? = null
    var label: Int = 0

    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result.value
        // Saves the resume value and sets the sign bit of label to mark a resume before reentering
        // failWith.
        this.label = this.label or Int.MIN_VALUE
        return LifecycleScopes.failWith(null, this as kotlin.coroutines.Continuation<Unit>)
    }
}
