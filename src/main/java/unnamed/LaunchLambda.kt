/*
 * Starts background initialisation in the given scope without waiting for it, pauses 600 ms on API
 * levels above 19, then clears launchPending and routes through checkAgreementAndRoute.
 * Cancellation is rethrown so the coroutine still ends. Any other failure shows a toast and, when
 * LogConfig.minLevel is at most 4, logs a fixed message.
 */
package unnamed

import android.os.Build
import android.util.Log
import com.sydavex.cast.App
import com.sydavex.cast.ui.LauncherActivity
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Returns the block instead of running it, so init and enableParallelism run inside whatever
 * coroutine launch starts.
 */
private fun backgroundTaskLambda(activity: LauncherActivity): suspend CoroutineScope.() -> Unit = {
    BackgroundTaskEntry.init(activity)
    TaskRunnerBuilderRegistry.enableParallelism()
}

suspend fun LauncherActivity.launchAndRoute(scope: CoroutineScope) {
    try {
        val job: suspend CoroutineScope.() -> Unit = backgroundTaskLambda(this)
        scope.launch(block = job)
        // API 19 以上先在后台等待 600 毫秒再继续
        val delayMillis = if (Build.VERSION.SDK_INT <= 19) 0L else 600L
        if (delayMillis > 0L) {
            withContext(Dispatchers.Default) { delay(delayMillis) }
        }
        launchPending = false
        checkAgreementAndRoute()
    } catch (cancellation: CancellationException) {
        throw cancellation
    } catch (throwable: Throwable) {
        UiRunner.showToast(App.instance, "出了一点小故障")
        if (4 >= LogConfig.minLevel) {
            val message = runCatching {
                "WorkProcessor Perm: Illegal Activity(activity.isFinishing || activity.isDestroyed),how do next?"
            }.getOrElse { "<log message failed: $it>" }
            Log.i("LauncherActivity", message)
        }
    }
}
