/*
 * A suspend lambda that checks the Wi-Fi SSID up to four times, waiting 400, 900, 1600 and 2800 ms
 * before the checks. It emits 2 on CastHelper.events as soon as a usable SSID appears, and ends
 * without emitting after the fourth miss. Loop variables are copied into fields before each delay
 * and read back on resumption.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "UNCHECKED_CAST")

package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.jvm.internal.SuspendLambda

class WifiPollLambda(completion: Continuation<Any?>?) : SuspendLambda(2, completion), AsyncBlock {
    @JvmField
    var delays: LongArray? = null

    @JvmField
    var index = 0

    @JvmField
    var count = 0

    @JvmField
    var delayMillis = 0L

    @JvmField
    var label = 0

    @JvmField
    var scope: Any? = null

    /**
     * The first argument becomes scope, which is only carried across suspensions.
     */
    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        val lambda = WifiPollLambda(completion as Continuation<Any?>)
        lambda.scope = value
        return lambda
    }

    override fun invoke(p1: Any?, p2: Any?): Any? {
        return (create(p1, p2 as Continuation<*>) as WifiPollLambda).invokeSuspend(Result.success(Unit))
    }

    // Checks the current SSID after each growing delay and emits 2 once a known SSID shows up.
    override fun invokeSuspend(result: Result<Any?>): Any? {
        val currentScope = scope
        var schedule = LongArray(0)
        var position = 0
        var limit = 0
        var pause = 0L
        when (label) {
            0 -> {
                result.getOrThrow()
                // Label 0 starts at the first entry, so the first check comes after 400 ms.
                schedule = longArrayOf(400L, 900L, 1600L, 2800L)
                position = 0
                limit = 4
                pause = schedule[position]
                scope = currentScope
                delays = schedule
                index = position
                count = limit
                delayMillis = pause
                label = 1
                if (Delays.delay(pause, this) === COROUTINE_SUSPENDED) {
                    return COROUTINE_SUSPENDED
                }
            }
            // Resuming after a delay restores the schedule, position, limit and pause from fields,
            // because the locals were lost when the method returned.
            1 -> {
                pause = delayMillis
                limit = count
                position = index
                schedule = delays!!
                result.getOrThrow()
            }
            2 -> {
                result.getOrThrow()
                return Unit
            }
            else -> {
                Errors.illegalState("call to 'resume' before 'invoke' with coroutine")
                return null
            }
        }
        while (true) {
            val ssid = runCatching { DebugLog2.getWifiSsid(AppProvider.getApp()) }.getOrNull()
            // An SSID counts when it is non-null, not blank and not "unknown ssid" in any letter
            // case. A lookup that throws counts as no SSID.
            if (ssid != null && !StringUtils.isBlank(ssid) && !StringUtils.sameText(ssid, "unknown ssid", true)) {
                // Fields are cleared before emitting. Label 2 makes a resumption only rethrow an
                // emit failure.
                scope = null
                delays = null
                delayMillis = pause
                label = 2
                if ((CastHelper.events::emit).startCoroutineUninterceptedOrReturn(2, this) === COROUTINE_SUSPENDED) {
                    return COROUTINE_SUSPENDED
                }
                return Unit
            }
            // For example, misses after 400, 900 and 1600 ms move position to 1, 2 and 3. A miss
            // after 2800 ms makes position 4, equal to limit, so polling stops after about 5700 ms
            // in all.
            if (++position >= limit) {
                return Unit
            }
            // The state is saved again before the next delay, the same way as under label 0.
            pause = schedule[position]
            scope = currentScope
            delays = schedule
            index = position
            count = limit
            delayMillis = pause
            label = 1
            if (Delays.delay(pause, this) === COROUTINE_SUSPENDED) {
                return COROUTINE_SUSPENDED
            }
        }
    }
}
