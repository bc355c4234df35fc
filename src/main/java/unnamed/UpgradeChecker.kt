@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PARAMETER_TYPE")

package unnamed

import android.os.Build
import com.sydavex.cast.api.ApiResult
import com.sydavex.cast.data.model.UpgradeAM
import com.sydavex.cast.hot.HotModuleManager
import com.sydavex.cast.ui.home.HomeActivity
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlin.coroutines.jvm.internal.ContinuationImpl

/**
 * Startup step that runs a hot module check, then fetches an upgrade, shows a dialog when one
 * applies, and hands over through proceed.
 */
class UpgradeChecker : StartupStep() {
    /** The step as StatusHolder runs it; the state machine below takes the caller's continuation. */
    override suspend fun run(c: StatusHolder): Any? =
        suspendCoroutineUninterceptedOrReturn { run(c, it as ContinuationImpl) }

    fun run(status: StatusHolder?, continuation: ContinuationImpl): Any? {
        // A resumed state has its high bit set, and clearing it restores label 1 or 2. Any other
        // continuation is wrapped in a new state.
        val state = if (continuation is UpgradeCheckContinuation && (continuation.label and Int.MIN_VALUE) != 0) {
            continuation.label -= Int.MIN_VALUE
            continuation
        } else {
            UpgradeCheckContinuation(this, continuation)
        }
        var current = status
        val fetched: Any?
        if (state.label == 2) {
            current = state.status
            fetched = state.value.getOrThrow()
        } else {
            if (state.label == 1) {
                current = state.status
                state.value.getOrThrow()
            } else if (state.label == 0) {
                state.value.getOrThrow()
                // At API 19 and below the task does not run, and the step goes straight to the hot
                // module check.
                if (Build.VERSION.SDK_INT > 19) {
                    val dispatcher = AppDispatchers.Main
                    val task = StartupTask(null, 11)
                    // The holder is stored before each suspension because the local does not
                    // survive a resume.
                    state.status = current
                    state.label = 1
                    if (CoroutineBuilders.runWithContext(dispatcher, task, state) === COROUTINE_SUSPENDED) {
                        return COROUTINE_SUSPENDED
                    }
                }
            } else {
                Errors.illegalState("call to 'resume' before 'invoke' with coroutine")
                return null
            }
            // Best-effort hot module check; failures are swallowed so they never block startup.
            try {
                // If status is null, current!! throws inside this try, so that case is logged as a
                // skip as well.
                HotModuleManager.bindActivity(current!!.host as HomeActivity)
                HotModuleManager.checkAndUpdateAsync(current.host as HomeActivity)
            } catch (t: Throwable) {
                // Logs only when the configured level is 3 or lower. A failure while building the
                // message is logged separately.
                if (3 >= LogConfig.level) {
                    runCatching { "hot module check skip: ${t.message}" }.onFailure {
                        LogText.failureMessage(it, StringBuilder("<log message failed: "), '>')
                    }
                }
            }
            state.status = current
            state.label = 2
            fetched = fetchUpgrade(state)
            if (fetched === COROUTINE_SUSPENDED) {
                return COROUTINE_SUSPENDED
            }
        }

        val upgrade = fetched as UpgradeAM?
        if (upgrade != null) {
            // Forced upgrades always show the dialog. Suggested ones show it only once first_boot
            // is false, and a missing flag counts as first boot.
            if (upgrade.isForce) {
                TimeFormatter.showUpgradeDialog(current!!.host as HomeActivity, upgrade)
            } else if (upgrade.isSuggest && !AppGlobals.settings.prefs.getBoolean("first_boot", true)) {
                TimeFormatter.showUpgradeDialog(current!!.host as HomeActivity, upgrade)
            }
        }
        // Reached whether or not a dialog was shown.
        current!!.proceed()
        return Unit
    }

    // Returns the available upgrade, or null when there is none or the request fails.
    fun fetchUpgrade(continuation: ContinuationImpl): Any? {
        val state = if (continuation is DelegatingContinuation && (continuation.label and Int.MIN_VALUE) != 0) {
            continuation.label -= Int.MIN_VALUE
            continuation
        } else {
            DelegatingContinuation(this, continuation)
        }
        var response: Any? = null
        when (state.label) {
            0 -> {
                state.result.getOrThrow()
                // A throw from the IO call returns null, whether it happens now or is delivered on
                // resume at label 1.
                try {
                    val dispatcher = AppDispatchers.IO
                    state.label = 1
                    response = CoroutineBuilders.runWithContext(dispatcher, StartupTask(null, 3), state)
                    if (response === COROUTINE_SUSPENDED) {
                        return COROUTINE_SUSPENDED
                    }
                } catch (e: Throwable) {
                    return null
                }
            }
            1 -> {
                try {
                    response = state.result.getOrThrow()
                } catch (e: Throwable) {
                    return null
                }
            }
            else -> {
                Errors.illegalState("call to 'resume' before 'invoke' with coroutine")
                return null
            }
        }
        return try {
            // Null data, a failed cast or hasUpdate returning false all count as no upgrade.
            val data = (response as ApiResult<*>).data as UpgradeAM?
            if (data != null && data.hasUpdate()) data else null
        } catch (e: Throwable) {
            null
        }
    }
}
