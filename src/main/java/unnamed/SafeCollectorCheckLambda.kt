/*
 * Checks whether a flow emission runs in the context its collector expects, one context element at
 * a time. It takes a running count and one element of the emitter's context and returns the new
 * count. Plain elements are matched by identity against the collector's collectContext. For the
 * Job element it walks up from the emitting job through its ScopeCoroutine parents, and it throws
 * IllegalStateException if it reaches a job other than the collecting one.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PROPERTY_TYPE", "EXPOSED_PARAMETER_TYPE", "OPT_IN_USAGE_ERROR")

package unnamed

import kotlin.coroutines.CoroutineContext
import kotlin.jvm.internal.Lambda
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.internal.SafeCollector
import kotlinx.coroutines.internal.ScopeCoroutine

class SafeCollectorCheckLambda(
    val collector: SafeCollector<*>,
) : Lambda<Int>(2), Function2<Int, CoroutineContext.Element, Int> {
    override fun invoke(count: Int, element: CoroutineContext.Element): Int {
        val key = element.key
        val current = collector.collectContext[key]
        if (key !== Job) {
            // A non-Job element counts only if the very same instance sits under its key in
            // collectContext; any other value returns Int.MIN_VALUE in place of the count.
            return if (element === current) (count + 1) else Int.MIN_VALUE
        }
        val collectJob = current as Job?
        var emitterJob = element as Job?
        // Walk up through scope coroutines until the collecting job (or a non-scope job) is reached.
        while (true) {
            if (emitterJob == null) {
                emitterJob = null
                break
            }
            // The walk stops at the collecting job or at the first job that is not a
            // ScopeCoroutine. For example, a coroutineScope running inside the collecting job is a
            // ScopeCoroutine whose parent is collectJob, so the walk ends on collectJob and the
            // check passes.
            if (emitterJob === collectJob || emitterJob !is ScopeCoroutine<*>) break
            val parentHandle = emitterJob.parentHandle
            if (parentHandle != null) {
                emitterJob = parentHandle.parent
                continue
            }
            // A scope coroutine with no parent handle ends the walk at null, so the check then
            // passes only when the collector's context also has no Job.
            emitterJob = null
        }
        check(emitterJob === collectJob) {
            "Flow invariant is violated:\n" +
                    "\t\tEmission from another coroutine is detected.\n" +
                    "\t\tChild of $emitterJob, expected child of $collectJob.\n" +
                    "\t\tFlowCollector is not thread-safe and concurrent emissions are prohibited.\n" +
                    "\t\tTo mitigate this restriction please use 'channelFlow' builder instead of 'flow'"
        }
        // The Job adds to the count only when the collector context has one.
        return if (collectJob != null) count + 1 else count
    }
}
