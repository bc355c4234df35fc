package unnamed

import android.content.Context

/** The installed version name of this app ("" when it has none). */
fun Context.getVersionName(): String = packageManager.getPackageInfo(packageName, 0).versionName ?: ""
