@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "EXPOSED_PARAMETER_TYPE")

package unnamed

import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlinx.coroutines.flow.internal.ChildCancelledException

class ChildCancelAwareJob(
    context: ExecutionContext,
    lambda: SuspendLambda,
) : ScopedJob(lambda, context) {
    /**
     * A ChildCancelledException returns true without cancelling this job. Any other cause cancels
     * it.
     */
    override fun childCancelled(cause: Throwable): Boolean {
        return cause is ChildCancelledException || cancelImpl(cause)
    }
}
