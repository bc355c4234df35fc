/*
 * Acts as a startup step that makes sure fine location permission exists before startup goes on.
 * On SDK above 19 it first runs StartupTask(12) on the Default dispatcher. If the app targets SDK
 * 23 or higher and the permission is missing, it starts a permission request and returns.
 * Otherwise it continues directly with holder.startInBackground().
 */
package unnamed

import android.os.Build
import com.sydavex.cast.ui.home.HomeActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class LocationPermissionRequester : StartupStep() {

    /**
     * Set to the current holder on each run, before the permission check.
     */
    var guideHolder: StatusHolder? = null

    override suspend fun run(holder: StatusHolder) {
        if (Build.VERSION.SDK_INT > 19) {
            withContext(Dispatchers.Default) { StartupTask(12).run() }
        }
        guideHolder = holder
        val activity = holder.value as HomeActivity
        val targetSdk = activity.getApplicationInfo().targetSdkVersion
        // Permissions are only requested at runtime when the target SDK is 23 or higher.
        if (targetSdk >= 23) {
            val permissions = ArrayUtils.toArrayList(
                arrayOf("android.permission.ACCESS_FINE_LOCATION")
            )
            if (!PermissionUtils.hasAllPermissions(activity, permissions)) {
                val builder = DialogBinding(activity)
                builder.permission("android.permission.ACCESS_FINE_LOCATION")
                // From API 31, coarse location is requested together with fine location.
                if (Build.VERSION.SDK_INT >= 31) {
                    builder.permission("android.permission.ACCESS_COARSE_LOCATION")
                }
                val launcher = ButlerController(activity, this, holder)
                builder.request(launcher)
                // Returns without starting the holder, so progress depends on ButlerController,
                // which was given this step and the holder.
                return
            }
        }
        holder.startInBackground()
    }
}
