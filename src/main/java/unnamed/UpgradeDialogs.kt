package unnamed

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.appcompat.app.AlertDialog
import com.sydavex.cast.data.model.UpgradeAM

/** The update dialog: the upgrade's title and description; "update" opens its download link. A forced upgrade can't be dismissed. */
object UpgradeDialogs {
    @JvmStatic
    fun show(activity: Activity, upgrade: UpgradeAM) {
        val builder = AlertDialog.Builder(activity)
            .setTitle(upgrade.title ?: upgrade.version)
            .setMessage(upgrade.description)
            .setCancelable(!upgrade.isForce)
            .setPositiveButton("立即更新") { _, _ ->
                runCatching { activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(upgrade.appPath))) }
            }
        if (!upgrade.isForce) builder.setNegativeButton("以后再说", null)
        builder.show()
    }
}
