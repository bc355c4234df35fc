package unnamed

import android.content.Context
import androidx.core.content.ContextCompat

/** Plain colors from resources, themed where the API allows. */
object ThemeColors {
    @JvmStatic
    fun getColor(context: Context, res: Int): Int = ContextCompat.getColor(context, res)
}
