/*
 * Runs as a two-argument suspend lambda that waits delayMillis and then calls
 * renewer.refreshSession(true). The label field drives the state machine: 0 means the delay has
 * not started and 1 means execution resumed after the delay. Cancellation passes through
 * unchanged.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "UNCHECKED_CAST")

package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlin.jvm.functions.Function2
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

/**
 * Waits delayMillis, then refreshes the session. Any throw other than cancellation sets sessionState to false and true,
 * keeping session and deviceId.
 */
internal class CastSessionRenewLambda(
    private val delayMillis: Long,
    private val renewer: CastSessionViewModel,
    completion: Continuation<Any?>?,
) : SuspendLambda(2, completion), Function2<CoroutineScope, Continuation<Unit>, Any?> {

    private var label: Int = 0

    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> =
        CastSessionRenewLambda(delayMillis, renewer, completion as Continuation<Any?>)

    override fun invoke(p1: CoroutineScope, p2: Continuation<Unit>): Any? =
        (create(p1, p2) as CastSessionRenewLambda).invokeSuspend(Result.success(Unit))

    /**
     * Only labels 0 and 1 are valid, so any other value is rejected.
     */
    override fun invokeSuspend(result: Result<Any?>): Any? {
        if (label != 0 && label != 1) {
            throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }
        if (label == 0) {
            result.getOrThrow()
        }
        try {
            if (label == 0) {
                // Label is set before starting the delay so that a later resume takes the else
                // branch instead of delaying again.
                label = 1
                // If delay suspends, this method returns now and the dispatcher re-enters it later
                // with label 1.
                if (suspend { delay(delayMillis) }.startCoroutineUninterceptedOrReturn(this) === COROUTINE_SUSPENDED) {
                    return COROUTINE_SUSPENDED
                }
            } else {
                result.getOrThrow()
            }
            // Log level 2 must reach LogConfig.minLevel before the log tag is set.
            if (2 >= LogConfig.minLevel) {
                StringUtils.setLogTag("HomeViewModel")
                val message = runCatching { "Cast session renew (keep code)..." }
                    .getOrElse { "<log message failed: ${it.message}>" }
            }
            renewer.refreshSession(true)
        } catch (error: Throwable) {
            // Rethrowing cancellation keeps a cancelled scope from being recorded as a failed
            // session state.
            if (error is CancellationException) throw error
            val state = renewer.sessionState
            val current = state.value as CastSessionState
            val updated = CastSessionState(false, current.session, current.deviceId, true)
            state.value = updated
        }
        return Unit
    }
}
