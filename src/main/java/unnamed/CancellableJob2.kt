/*
 * Defines a parent-job contract with a raw state, cancellation by an optional cause, and a join
 * driven directly by a ContinuationImpl.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "EXPOSED_PARAMETER_TYPE", "DEPRECATION_ERROR", "OPT_IN_USAGE_ERROR")

package unnamed

import java.util.concurrent.CancellationException
import kotlin.coroutines.jvm.internal.ContinuationImpl
import kotlinx.coroutines.Job
import kotlinx.coroutines.ParentJob

interface CancellableJob2 : ParentJob {
    val state: Any

    override fun cancel(cause: CancellationException?)
    fun join(continuation: ContinuationImpl): Any?

    companion object {
        // Shares the standard Job key for context lookups.
        val Key: Job.Key = Job.Key
    }
}
