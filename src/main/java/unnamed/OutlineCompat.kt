package unnamed

import android.view.View

/** Clips a view to its outline (API 21+). */
object OutlineCompat {
    @JvmStatic
    fun enableClip(view: View) {
        view.clipToOutline = true
    }
}
