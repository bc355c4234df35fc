package unnamed

import android.content.Context
import android.content.pm.PackageManager

/** What drives the UI on this device: the D-pad (no touchscreen) or touch. */
object DeviceProfile {
    @JvmStatic
    fun isFocusDriven(context: Context): Boolean =
        !context.packageManager.hasSystemFeature(PackageManager.FEATURE_TOUCHSCREEN)

    /** Aligned (centred) focus scrolling suits touch devices; D-pad devices scroll item by item. */
    @JvmStatic
    fun useAlignedFocus(context: Context): Boolean = !isFocusDriven(context)
}
