/*
 * Fills a detect dialog's title, hint and QR image from a UI config loaded through Defaults,
 * falling back to string resources when a text is blank. It also loads agreement text with cached
 * and bundled fallbacks. load runs when the object is invoked as a suspend block, and each view
 * write is guarded by dialog.isAdded so a detached dialog is left untouched.
 */
package unnamed

import android.widget.ImageView
import android.widget.TextView
import com.sydavex.cast.data.model.UiConfigAM
import com.sydavex.cast.secret.R
import com.sydavex.cast.ui.dialog.CastDetectQrDialog
import java.io.File
import kotlinx.coroutines.CoroutineScope

class DetectQrLoader(
    private val dialog: CastDetectQrDialog,
    private val titleText: TextView,
    private val hintText: TextView,
    private val qrImage: ImageView,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = load()

    suspend fun load() {
        val uiConfig: UiConfigAM? = Defaults.DEFAULT.loadUiConfig()

        val title = uiConfig?.detectTitle?.trim()?.takeIf { it.isNotEmpty() }
            ?: dialog.getString(R.string.home_status_detect)
        val hint = uiConfig?.detectHint?.trim()?.takeIf { it.isNotEmpty() }
            ?: dialog.getString(R.string.home_detect_qr_tip)
        val qrUrl = uiConfig?.detectQrUrl?.trim()?.takeIf { it.isNotEmpty() }

        if (dialog.isAdded) {
            titleText.text = title
            hintText.text = hint
        }
        // Without a QR URL there is nothing to show, so the dialog is dismissed, allowing state
        // loss because this can run after its state is saved.
        if (qrUrl.isNullOrBlank() || !dialog.isAdded) {
            if (dialog.isAdded) dialog.dismissAllowingStateLoss()
            return
        }
        if (QrImageLoader.isImageUrl(qrUrl)) {
            QrImageLoader.loadImage(qrImage, qrUrl)
        } else if (QrImageLoader.loadQrImage(qrImage, qrUrl)?.also {
                if (dialog.isAdded) {
                    qrImage.setImageBitmap(it)
                }
            } == null && dialog.isAdded) {
            QrImageLoader.loadImage(qrImage, qrUrl)
        }
    }

    suspend fun loadAgreement(assetPath: String, fetch: (suspend () -> String?)): String {
        return runCatching {
            // The cache path, the fetch and the cache write each fail quietly, so a broken cache
            // never hides fetched text.
            val dest = runCatching { AgreementCache.cachePath(assetPath) }.getOrNull()?.takeIf { it.isNotBlank() }?.let { File(it) }
            val fetched = runCatching { fetch() }.getOrNull()
            if (!fetched.isNullOrEmpty()) {
                if (dest != null) {
                    runCatching {
                        if (fetched.isNotBlank()) {
                            dest.parentFile?.mkdirs()
                            dest.writeText(fetched)
                        }
                    }
                }
                fetched
            } else {
                // With no fetched text, a non-empty cached file wins over the bundled asset.
                val cached = dest?.let { runCatching { if (it.isFile) it.readText() else null }.getOrNull() }
                cached?.takeIf { it.isNotEmpty() } ?: readAsset(assetPath)
            }
        }.getOrElse {
            // fall back to the bundled asset, or an empty text
            runCatching { readAsset(assetPath) }.getOrNull() ?: ""
        }.replace("私密", "安全")
    }
}
