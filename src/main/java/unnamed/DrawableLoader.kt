package unnamed

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.appcompat.content.res.AppCompatResources

/** Drawables from resources, vectors included on old APIs. */
object DrawableLoader {
    @JvmStatic
    fun getDrawable(context: Context, res: Int): Drawable? = AppCompatResources.getDrawable(context, res)
}
