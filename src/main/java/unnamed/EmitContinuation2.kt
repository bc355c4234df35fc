/*
 * Emits null into the given ChildJobCollector and returns once emission completes.
 */
package unnamed

suspend fun emitContinuation2(collector: ChildJobCollector) =
    collector.emit(null)
