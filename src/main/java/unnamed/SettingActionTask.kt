@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "UNCHECKED_CAST")

package unnamed

import com.sydavex.cast.data.model.SettingAction
import com.sydavex.cast.secret.R
import com.sydavex.cast.ui.setting.SettingActivity
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlinx.coroutines.CoroutineScope

/** Code 0 clears the app's cache, code 1 restarts the cast server; then the tab leaves its loading state. */
class SettingActionTask(
    private val activity: SettingActivity,
    completion: Continuation<Any?>?,
    private val code: Int
) : SuspendLambda(2, completion), Function2<CoroutineScope, Continuation<Unit>, Any?> {
    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> =
        SettingActionTask(activity, completion as Continuation<Any?>, code) as Continuation<Unit>

    override fun invoke(p1: CoroutineScope, p2: Continuation<Unit>): Any? =
        (create(p1, p2) as SettingActionTask).invokeSuspend(Result.success(Unit))

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        result.getOrThrow()
        if (code == 0) {
            listOfNotNull(activity.cacheDir, activity.externalCacheDir)
                .forEach { dir -> dir.listFiles()?.forEach { it.deleteRecursively() } }
            activity.clearing = false
            activity.viewModel.updateTab(SettingAction.CLEAR_CACHE, false, activity.getString(R.string.set_clear_cache_tip))
        } else {
            CastManager.restartServer()
            activity.restarting = false
            activity.viewModel.updateTab(SettingAction.RESTART, false, activity.getString(R.string.set_restart_tip))
        }
        return Unit
    }
}
