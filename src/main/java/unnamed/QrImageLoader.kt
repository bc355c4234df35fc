/*
 * Decides whether a URL points at an image and shows it in an ImageView, either by loading it
 * through Glide or by generating a QR bitmap sized to the view's parent. Both loaders set the
 * parent's padding and FIT_CENTER scaling before filling the view, and both pass the URL through
 * normalizeUrl first.
 */
package unnamed

import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlin.coroutines.resume

object QrImageLoader {

    @JvmField
    val IMAGE_EXTENSIONS = arrayOf(".png", ".jpg", ".jpeg", ".webp", ".gif", ".bmp")
    @JvmField
    val URL_IP_PATTERN = Regex("https?://(\\d{1,3}\\.){3}\\d{1,3}([:/]|$)")

    @JvmStatic
    fun isImageUrl(url: String): Boolean {
        val trimmed = url.trim()
        if (trimmed.isEmpty()) return false
        val lower = trimmed.lowercase()
        if (lower.startsWith("weixin:") || lower.startsWith("weixin://")) return false

        // clean drops the query and fragment so the extension and host checks see only the path,
        // e.g. a.com/qr.png?v=2 ends in .png.
        val clean = lower.substringBefore('?').substringBefore('#')

        if (lower.contains("/pages/")) return false
        if (lower.contains("/pair?") || lower.contains("/pair&")) return false
        if (lower.contains("mp.weixin.qq.com") && !lower.contains("showqrcode")) return false
        if (lower.contains("wxa.qq.com") || lower.contains("wxaurl")) return false
        if (lower.endsWith(".html") || lower.endsWith(".htm")) return false
        if (URL_IP_PATTERN.containsMatchIn(lower)) return false

        // a bare host without any path is not treated as an image
        val afterScheme = lower.substringAfter("://")
        val firstSlash = afterScheme.indexOf('/')
        val path = if (firstSlash == -1) "" else afterScheme.substring(firstSlash + 1)
        val pathClean = path.substringBefore('?').substringBefore('#').trim('/')
        if (afterScheme.isNotEmpty() && pathClean.isEmpty()) return false

        for (ext in IMAGE_EXTENSIONS) {
            if (clean.endsWith(ext)) return true
        }
        // Without an image extension, known upload, image-folder and storage-host substrings still
        // count as images.
        return clean.contains("/upload") ||
            clean.contains("/images/") ||
            clean.contains("/img/") ||
            clean.contains("aliyuncs.com") ||
            clean.contains("myqcloud.com") ||
            clean.contains("qiniucdn") ||
            clean.contains("qiniudn") ||
            clean.contains("oss-") ||
            clean.contains("/oss/") ||
            clean.contains("mmbiz.") ||
            clean.contains("showqrcode") ||
            clean.contains("/qr-image")
    }

    @JvmStatic
    fun normalizeUrl(url: String): String {
        var u = url.trim()
        when {
            u.startsWith("https://", ignoreCase = true) -> {}
            u.startsWith("http://", ignoreCase = true) -> {}
            u.contains('.') && !u.contains(' ') -> {
                // a value starting with '/' is left unchanged
                if (u.isNotEmpty() && u[0] == '/') return u
                u = "http://$u"
            }
        }
        return u
    }

    @JvmStatic
    fun loadImage(qrImage: ImageView, url: String) {
        val layout = qrImage.parent as? View ?: return
        val pad = dpToPx(layout.context, 0f)
        layout.setPadding(pad, pad, pad, pad)
        qrImage.scaleType = ImageView.ScaleType.FIT_CENTER
        Glide.with(qrImage)
            .load(normalizeUrl(url))
            .into(qrImage)
    }

    suspend fun loadQrImage(qrImage: ImageView, url: String): Bitmap? {
        val container = qrImage.parent as? View ?: return null
        val iconPadding = dpToPx(qrImage.context, 16f)
        val containerPad = dpToPx(container.context, 16f)
        container.setPadding(containerPad, containerPad, containerPad, containerPad)
        qrImage.scaleType = ImageView.ScaleType.FIT_CENTER

        // The coroutine waits for a runnable posted to the parent so a pending layout pass can run
        // first; if the width is still zero, the fallback size below applies.
        if (container.width <= 0) {
            suspendCancellableCoroutine { cont ->
                container.post { cont.resume(Unit) }
            }
        }

        // e.g. a 1080 px parent with 16 dp at 48 px gives 1080 - 96 = 984 px; a zero or negative
        // size falls back to 388 dp.
        var qrSize = if (container.width > 0) container.width - iconPadding * 2 else 0
        if (qrSize <= 0) qrSize = dpToPx(container.context, 388f)

        val normalizedUrl = normalizeUrl(url)

        // QR generation runs on the IO dispatcher, keeping the bitmap work off the caller's
        // thread.
        return withContext(Dispatchers.IO) {
            QrCodeLoader(normalizedUrl, qrSize).generate()
        }
    }
}
