/*
 * Ties a coroutine job to a channel. Finishing the job closes the channel normally, and cancelling
 * it closes the channel with the cause. Sends, receives and polls go straight to the channel, and
 * cancelling through this job cancels the channel before the coroutine.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

import java.util.concurrent.CancellationException
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl
import kotlinx.coroutines.JobCancellationException
import kotlinx.coroutines.channels.Channel

class CancellableJob(
    context: ExecutionContext,
    @JvmField val channel: Channel<Any?>,
) : JobBase(context, true), CancellableJob2, ChildJobHandle {
    override fun onCancelled(cause: Throwable, handled: Boolean) {
        // close returns false when the channel was already closed. Only then, and only when no
        // handler took the cause, is it passed to the app-wide exception handler.
        if (!channel.close(cause) && !handled) {
            AppContext.handleException(context, cause)
        }
    }

    override fun onCompleted(value: Any?) {
        channel.close(null)
    }

    override fun cancel(cause: CancellationException?) {
        // A job that is already cancelled returns at once, so a repeat call does nothing.
        if (isCancelled()) {
            return
        }
        // With no cause given, a JobCancellationException is built that carries this job and its
        // cancellation message.
        cancelInternal(cause ?: JobCancellationException(cancellationMessage(), null, this))
    }

    override fun sendValue(continuation: Continuation<*>, element: Any?): Any? = channel.sendValue(continuation, element)

    override fun receiveValue(continuation: ContinuationImpl): Any? = channel.receiveValue(continuation)

    override fun poll(): Any? = channel.poll()

    override fun cancelInternal(cause: CancellationException) {
        channel.cancel(cause)
        cancelCoroutine(cause)
    }
}
