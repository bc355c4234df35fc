package unnamed

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.appcompat.content.res.AppCompatResources
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel
import com.sydavex.cast.secret.R

/**
 * This text as a [size] px QR code with a quiet zone of [margin] modules; with [addLogo] the app's
 * brand icon covers the centre fifth. Null when the code or the logo can't be drawn.
 */
fun String.generateQrCode(
    size: Int,
    margin: Int = 1,
    addLogo: Boolean = false,
    level: ErrorCorrectionLevel = ErrorCorrectionLevel.M,
): Bitmap? {
    val qr = QrBitmaps.encode(this, size, margin, false, level) ?: return null
    if (!addLogo) return qr
    val logo = AppCompatResources.getDrawable(AppContextProvider.getApp(), R.drawable.ic_xile_brand) ?: return null
    val out = qr.copy(Bitmap.Config.ARGB_8888, true)
    val side = out.width / 5
    val left = (out.width - side) / 2
    logo.setBounds(left, left, left + side, left + side)
    logo.draw(Canvas(out))
    return out
}
