package unnamed

import android.graphics.Outline
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewOutlineProvider
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

/** Image loading with a fallback view, and rounded outlines. */
object UiHelpers {
    /**
     * Loads [url] into [image]; [fallback] shows while there is no image (blank URL or a failed
     * load) and hides once the image is ready. Covers are cropped to fill.
     */
    @JvmStatic
    fun loadImage(image: ImageView, fallback: View, url: String, cover: Boolean) {
        if (url.isBlank()) {
            Glide.with(image).clear(image)
            image.visibility = View.INVISIBLE
            fallback.visibility = View.VISIBLE
            return
        }
        image.visibility = View.VISIBLE
        fallback.visibility = View.VISIBLE
        val request = Glide.with(image).load(url).listener(object : RequestListener<Drawable> {
            override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>, isFirstResource: Boolean): Boolean {
                image.visibility = View.INVISIBLE
                fallback.visibility = View.VISIBLE
                return false
            }

            override fun onResourceReady(resource: Drawable, model: Any, target: Target<Drawable>?, dataSource: DataSource, isFirstResource: Boolean): Boolean {
                image.visibility = View.VISIBLE
                fallback.visibility = View.GONE
                return false
            }
        })
        (if (cover) request.centerCrop() else request.centerInside()).into(image)
    }

    /** Gives [view] a rounded-rectangle outline of [radius] px. */
    @JvmStatic
    fun roundOutline(view: View, radius: Float) {
        view.outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(v: View, outline: Outline) {
                outline.setRoundRect(0, 0, v.width, v.height, radius)
            }
        }
    }
}
