@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "EXPOSED_PARAMETER_TYPE")

package unnamed

import java.util.concurrent.CancellationException
import kotlin.coroutines.jvm.internal.ContinuationImpl

interface CancellableJob2 : ParentJob {
    val state: Any

    fun cancel(cause: CancellationException?)
    fun join(continuation: ContinuationImpl): Any?

    companion object {
        // Every implementation shares this single key instance.
        val Key: JobKey = JobKey.INSTANCE
    }
}
