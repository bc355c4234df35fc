/*
 * Suspends on DebugLog2.collectFirst with two null arguments and returns its result.
 */
package unnamed

suspend fun launchContinuation(): Any? =
    DebugLog2.collectFirst(null, null)
