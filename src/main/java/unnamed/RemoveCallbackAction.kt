/*
 * Completion handler that removes the deferred callback from the host's handler, whatever the
 * cause.
 */
package unnamed

class RemoveCallbackAction(val host: ExecutionContext,
                           val callback: DeferredAction) : (Throwable?) -> Unit {
    override fun invoke(cause: Throwable?) = host.handler.removeCallbacks(callback)
}
