/*
 * Runs a suspend lambda as a scoped coroutine. A child cancelled with ChildCancelledException is
 * accepted without effect. Any other child failure cancels this job through cancelImpl, and that
 * call's result is returned.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "EXPOSED_PARAMETER_TYPE", "DEPRECATION_ERROR")

package unnamed

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlinx.coroutines.JobSupport
import kotlinx.coroutines.internal.ScopeCoroutine
import kotlinx.coroutines.flow.internal.ChildCancelledException

class ChildCancelAwareJob(
    context: CoroutineContext,
    lambda: SuspendLambda,
) : ScopeCoroutine<Any?>(uCont = lambda, context = context) {
    override fun childCancelled(cause: Throwable): Boolean {
        return cause is ChildCancelledException || (this as JobSupport).cancelImpl(cause)
    }
}
