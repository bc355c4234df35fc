@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "EXPOSED_PARAMETER_TYPE")

package unnamed

import kotlin.coroutines.jvm.internal.ContinuationImpl

class StateMachineContinuation(
    @JvmField val task: SuspendingTask,
    completion: ContinuationImpl?
) : ContinuationImpl(completion) {
    @JvmField
    var input: TaskInput? = null

    @JvmField
    var result: Any? = null

    @JvmField
    var label: Int = 0

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        // Stores the resumed value, then re-enters execute with null input. The saved state is
        // held in this continuation.
        this.result = result.value
        // The sign bit marks the call as a resumption of the suspended task.
        label = label or Int.MIN_VALUE
        return task.execute(null, this)
    }
}
