/*
 * Starts the receiver or the controller's monitor as a nested suspend call, in a two-kind suspend
 * lambda driven by label. The first step sets label to 1 and starts the callee with this object as
 * its continuation. If the callee suspends, COROUTINE_SUSPENDED goes up, and the callee's later
 * resumption re-enters invokeSuspend with label 1. Kind 0 catches any failure of the receiver
 * start; kind 1 swallows exceptions from starting the monitor.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "UNCHECKED_CAST")

package unnamed

import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.jvm.internal.SuspendLambda

class ServerStartMonitor(
    completion: Continuation<Any?>?,
    val kind: Int
) : SuspendLambda(2, completion), Function2<CoroutineScope, Continuation<Unit>, Any?> {

    /**
     * 0 means not yet started and 1 means waiting on the callee; other values are rejected.
     */
    var label: Int = 0
    var scope: Any? = null

    override fun create(
        value: Any?,
        completion: Continuation<*>
    ): Continuation<Unit> =
        when (kind) {
            // create stores the scope argument in scope; it is cleared on the first step, before
            // the callee starts.
            0 -> ServerStartMonitor(completion as Continuation<Any?>, 0).also { it.scope = value }
            else -> ServerStartMonitor(completion as Continuation<Any?>, 1).also { it.scope = value }
        }

    override fun invoke(p1: CoroutineScope, p2: Continuation<Unit>): Any? =
        when (kind) {
            0 -> (create(p1, p2) as ServerStartMonitor).invokeSuspend(Result.success(Unit))
            else -> (create(p1, p2) as ServerStartMonitor).invokeSuspend(Result.success(Unit))
        }

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        when (kind) {
            0 -> {
                val scope = this.scope
                if (label != 0 && label != 1) {
                    Preconditions.throwIllegalState("call to 'resume' before 'invoke' with coroutine")
                    return null
                }
                val start = runCatching {
                    val started = if (label == 0) {
                        this.scope = null
                        label = 1
                        // The reference to startReceiverInternal is started in place with this as
                        // completion, so a direct Boolean return skips suspension.
                        val outcome = (ProxyController::startReceiverInternal).startCoroutineUninterceptedOrReturn(this as Continuation<Boolean>)
                        if (outcome === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
                        outcome
                    } else {
                        // On resumption result holds the callee's outcome; getOrThrow turns a
                        // failure into the runCatching failure.
                        result.getOrThrow()
                    }
                    started as Boolean
                }
                // The started flag itself is not used; only a failure, with LogConfig.minLevel at
                // most 3, reaches this branch.
                if (start.exceptionOrNull() != null && 3 >= LogConfig.minLevel) {
                    StringUtils.isEmpty("CastReceiver")
                    // only the message text is built here; no log call follows
                    val message = runCatching { "Unable to start the local HTTP listener" }
                    val error = message.exceptionOrNull()
                    val text = if (error != null) {
                        ResultSupport.describeFailure(error, StringBuilder("<log message failed: "), '>')
                    } else {
                        message.getOrNull()
                    } as String?
                }
                return Unit
            }
            else -> {
                val scope = this.scope
                if (label != 0) {
                    if (label != 1) {
                        Preconditions.throwIllegalState("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                } else {
                    try {
                        val controller = Services.controller.value
                        this.scope = null
                        label = 1
                        // Failures from reading Services.controller or starting monitor are
                        // swallowed; on resumption with label 1 the result is not inspected.
                        if ((controller::monitor).startCoroutineUninterceptedOrReturn(this as Continuation<Unit>) === COROUTINE_SUSPENDED) {
                            return COROUTINE_SUSPENDED
                        }
                    } catch (e: Throwable) {
                    }
                }
                return Unit
            }
        }
    }
}
