package unnamed

import android.app.Activity
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.sydavex.cast.data.model.AppDownloadAM
import com.sydavex.cast.data.model.UpgradeAM
import com.sydavex.cast.secret.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File
import java.security.MessageDigest

/**
 * The update dialog: the upgrade's title and description; "update" downloads its APK with the progress shown,
 * checks its size and md5 and hands it to the installer. A forced upgrade can't be dismissed.
 */
object UpgradeDialogs {
    @JvmStatic
    fun show(activity: Activity, upgrade: UpgradeAM) {
        val builder = AlertDialog.Builder(activity)
            .setTitle(upgrade.title ?: upgrade.version)
            .setMessage(upgrade.description)
            .setCancelable(!upgrade.isForce)
            .setPositiveButton("立即更新") { _, _ -> download(activity as FragmentActivity, upgrade) }
        if (!upgrade.isForce) builder.setNegativeButton("以后再说", null)
        builder.show()
    }

    private fun download(activity: FragmentActivity, upgrade: UpgradeAM) {
        val progress = AlertDialog.Builder(activity).setTitle(upgrade.title ?: upgrade.version).setMessage("0%")
            .setCancelable(false).show()
        val app = AppDownloadAM("upgrade-" + upgrade.versionCode, upgrade.name ?: "", null, upgrade.version,
            upgrade.packageName, upgrade.size, null, null, upgrade.appPath ?: "")
        activity.lifecycleScope.launch {
            val file = runCatching {
                withContext(Dispatchers.IO) {
                    ApkDownloader(activity.applicationContext).download(app) { p ->
                        activity.runOnUiThread { progress.setMessage("$p%") }
                    }.also { if (!upgrade.md5.isNullOrBlank() && !md5(it).equals(upgrade.md5, true)) { it.delete(); error("md5") } }
                }
            }.getOrNull()
            progress.dismiss()
            if (file != null) AppContextProvider.installApk(activity, file.absolutePath)
            else ErrorUtilsHolder.show(activity, activity.getString(R.string.app_store_download_failed))
        }
    }

    private fun md5(file: File): String =
        MessageDigest.getInstance("MD5").digest(file.readBytes()).joinToString("") { "%02x".format(it) }
}
