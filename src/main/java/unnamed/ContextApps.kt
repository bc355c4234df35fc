package unnamed

import android.content.Context
import android.view.View

// Context shortcuts of the promo tab over AppContextProvider's package helpers.

/** The installed version code of [packageName], or -1 when it is not installed. */
fun Context.versionCode(packageName: String): Int = AppContextProvider.installedVersion(this, packageName)

/** Starts [packageName]; false when it has no launcher activity or can't start. */
fun Context.open(packageName: String): Boolean = AppContextProvider.launchApp(this, packageName)

/** Hands the APK at [path] to the package installer. */
fun Context.install(path: String) = AppContextProvider.installApk(this, path)

fun Context.showToast(message: String) = UiRunner.showToast(this, message)

/** Rounds [view]'s corners to [radius] px and clips its content to them. */
fun applyCornerRadius(view: View, radius: Float) {
    UiHelpers.roundOutline(view, radius)
    view.clipToOutline = true
}
