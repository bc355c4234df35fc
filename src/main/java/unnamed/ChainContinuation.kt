/*
 * Collects the given StateFlowImpl with a null argument and returns the result.
 */
package unnamed

suspend fun chainContinuation(flow: StateFlowImpl<Any?>): Any? =
    flow.collect(null)
