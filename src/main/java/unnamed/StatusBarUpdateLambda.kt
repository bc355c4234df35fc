/*
 * A two-argument suspend lambda that writes a value onto the HomeActivity status bar. Mode 0 reads
 * the value as a NetworkUiState and sets the Wi-Fi status from its type and title. Other modes
 * read it as a device name and show it through a format string. No step suspends.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "UNCHECKED_CAST")

package unnamed

import com.sydavex.cast.data.model.NetworkUiState
import com.sydavex.cast.secret.R
import com.sydavex.cast.ui.home.HomeActivity
import com.sydavex.cast.ui.home.HomeStatusBar
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda

class StatusBarUpdateLambda(
    @JvmField val scope: LaunchScope?,
    @JvmField val activity: HomeActivity,
    completion: Continuation<Any?>?,
    @JvmField val mode: Int,
) : SuspendLambda(2, completion), AsyncBlock {
    @JvmField
    var value: Any? = null

    /**
     * The first argument is stored as value, the item to show, and mode is reduced to 0 or 1.
     */
    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        val lambda = when (mode) {
            0 -> StatusBarUpdateLambda(scope, activity, completion as Continuation<Any?>, 0)
            else -> StatusBarUpdateLambda(scope, activity, completion as Continuation<Any?>, 1)
        }
        lambda.value = value
        return lambda
    }

    override fun invoke(p1: Any?, p2: Any?): Any? {
        when (mode) {
            // The result of invokeSuspend is discarded and Unit is always returned.
            0 -> (create(p1, p2 as Continuation<*>) as StatusBarUpdateLambda).invokeSuspend(Result.success(Unit))
            else -> (create(p1, p2 as Continuation<*>) as StatusBarUpdateLambda).invokeSuspend(Result.success(Unit))
        }
        return Unit
    }

    override fun invokeSuspend(result: Result<Any?>): Any? {
        when (mode) {
            0 -> {
                // This cast runs outside runCatching, so a value of another type throws here
                // instead of being ignored.
                val state = value as NetworkUiState
                result.getOrThrow()
                // Status-bar access sits inside runCatching, so a failing binding lookup or a
                // brand view that is not a HomeStatusBar is ignored.
                runCatching {
                    val statusBar = activity.binding.brand as HomeStatusBar
                    val title = state.title
                    statusBar.setWifiStatus(state.type, title)
                }
            }
            else -> {
                val name = value as String
                result.getOrThrow()
                runCatching {
                    val statusBar = activity.binding.brand as HomeStatusBar
                    statusBar.device.text = statusBar.context.getString(R.string.home_device_name_format, name)
                }
            }
        }
        return Unit
    }
}
