package unnamed

import android.content.Context
import android.content.res.ColorStateList
import androidx.core.content.ContextCompat

/** Color state lists (selectors) from resources. */
object ColorResources {
    @JvmStatic
    fun colorStateList(context: Context, res: Int): ColorStateList? = ContextCompat.getColorStateList(context, res)
}
