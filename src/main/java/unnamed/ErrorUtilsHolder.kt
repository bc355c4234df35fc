package unnamed

import android.content.Context

/** Toasts and image URLs of the app-store cards. */
object ErrorUtilsHolder {
    @JvmStatic
    fun show(context: Context, message: String) = UiRunner.showToast(context, message)

    /**
     * The [kind] ("cover" or "icon") image URL of app [id]: [url] as given, with the item's
     * update time added as a version parameter so a changed image is not served from cache.
     * Blank when the app has no such image.
     */
    @JvmStatic
    fun buildImageUrl(id: String, kind: String, url: String?, updatedAt: String?): String {
        val base = url?.trim().orEmpty()
        if (base.isEmpty()) return ""
        val version = updatedAt?.trim().orEmpty()
        if (version.isEmpty()) return base
        return base + (if ('?' in base) "&" else "?") + "v=" + java.net.URLEncoder.encode(version, "UTF-8")
    }
}
