/*
 * A startup step that runs StartupTask 11 on the main thread and then tries a hot module check for
 * the HomeActivity held in the StatusHolder. Next it fetches upgrade info on the IO dispatcher and
 * shows a dialog when one applies. Finally it continues with the holder's remaining startup steps.
 */
package unnamed

import android.os.Build
import com.sydavex.cast.api.ApiResult
import com.sydavex.cast.data.model.UpgradeAM
import com.sydavex.cast.hot.HotModuleManager
import com.sydavex.cast.ui.home.HomeActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class UpgradeChecker : StartupStep() {
    override suspend fun run(c: StatusHolder): Any? {
        val current = c
        if (Build.VERSION.SDK_INT > 19) {
            withContext(Dispatchers.Main) { StartupTask(11).run() }
        }
        // Best-effort hot module check; failures are swallowed so they never block startup.
        try {
            HotModuleManager.bindActivity(current.value as HomeActivity)
            HotModuleManager.checkAndUpdateAsync(current.value as HomeActivity)
        } catch (t: Throwable) {
            // At log level 3 or lower, only a failure to build the message is reported, through
            // LogText.
            if (3 >= LogConfig.level) {
                runCatching { "hot module check skip: ${t.message}" }.onFailure {
                    LogText.failureMessage(it, StringBuilder("<log message failed: "), '>')
                }
            }
        }
        val upgrade = fetchUpgrade()
        if (upgrade != null) {
            // A forced upgrade is always shown. A suggested one is shown only when the first_boot
            // preference is stored as false.
            if (upgrade.isForce) {
                UpgradeDialogs.show(current.value as HomeActivity, upgrade)
            } else if (upgrade.isSuggest && !AppGlobals.settings.preferences.getBoolean("first_boot", true)) {
                UpgradeDialogs.show(current.value as HomeActivity, upgrade)
            }
        }
        // This runs on every path, including when no upgrade is found or no dialog is shown.
        current.runStartupSteps()
        return Unit
    }

    // Returns the available upgrade, or null when there is none or the request fails.
    suspend fun fetchUpgrade(): UpgradeAM? {
        return try {
            // StartupTask 3 runs on the IO dispatcher, and its result must be an ApiResult whose
            // data is an UpgradeAM.
            val response = withContext(Dispatchers.IO) { StartupTask(3).run() }
            val data = (response as ApiResult<*>).data as UpgradeAM?
            if (data != null && data.hasUpdate()) data else null
        } catch (e: Throwable) {
            // Any throwable, including a failed cast, yields null.
            null
        }
    }
}
