package unnamed

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import androidx.core.content.FileProvider
import androidx.core.content.pm.PackageInfoCompat
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.sydavex.cast.App
import java.io.File

/** The app-wide services the screens reach: the settings store, the app, lifecycle scopes and packages. */
object AppContextProvider {
    @JvmStatic
    fun getApp(): App = App.instance

    /** Debug log whose text the shipped build stripped; callers build the message and drop it. */
    @JvmStatic
    fun logDebug() {}

    /** The settings store (allow_agreement and the other preferences). */
    @JvmStatic
    fun storage() = AppGlobals

    /** The app, which opens the home screen and runs the deferred initialisation. */
    @JvmStatic
    fun navigator(): App = App.instance

    @JvmStatic
    fun lifecycleScope(owner: LifecycleOwner) = owner.lifecycleScope

    /** The installed version code of packageName, or -1 when it is not installed. */
    @JvmStatic
    fun installedVersion(context: Context, packageName: String): Int = try {
        PackageInfoCompat.getLongVersionCode(context.packageManager.getPackageInfo(packageName, 0)).toInt()
    } catch (e: PackageManager.NameNotFoundException) {
        -1
    }

    /** Starts packageName's TV or phone launcher activity; false when it has none or it can't start. */
    @JvmStatic
    fun launchApp(context: Context, packageName: String): Boolean {
        val pm = context.packageManager
        val intent = pm.getLeanbackLaunchIntentForPackage(packageName) ?: pm.getLaunchIntentForPackage(packageName) ?: return false
        return runCatching { context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)) }.isSuccess
    }

    /** Hands the APK at path to the package installer through the app's FileProvider. */
    @JvmStatic
    fun installApk(context: Context, path: String) {
        val uri = FileProvider.getUriForFile(context, context.packageName + ".fileprovider", File(path))
        context.startActivity(
            Intent(Intent.ACTION_VIEW).setDataAndType(uri, "application/vnd.android.package-archive")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION)
        )
    }
}
