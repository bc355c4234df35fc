package unnamed

import android.content.res.Resources

/** Sizes in pixels on this screen. */
object Dimens {
    @JvmStatic
    fun dp(dp: Float): Float = dp * Resources.getSystem().displayMetrics.density
}
