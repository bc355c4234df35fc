package unnamed

import android.graphics.Bitmap
import android.graphics.Color
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.WriterException
import com.google.zxing.qrcode.QRCodeWriter
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel

object QrBitmaps {
    /**
     * Draws [content] as a black-on-white QR code [size] px square with a quiet zone of [margin]
     * modules. With [exact], a code that can't be drawn at [size] gives null instead of a larger
     * bitmap; an encoding failure gives null too.
     */
    fun encode(content: String, size: Int, margin: Int, exact: Boolean, level: ErrorCorrectionLevel): Bitmap? {
        val hints = mapOf(EncodeHintType.ERROR_CORRECTION to level, EncodeHintType.MARGIN to margin,
            EncodeHintType.CHARACTER_SET to "UTF-8")
        val m = try {
            QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size, hints)
        } catch (e: WriterException) {
            return null
        }
        if (exact && m.width != size) return null
        val pixels = IntArray(m.width * m.height) { if (m[it % m.width, it / m.width]) Color.BLACK else Color.WHITE }
        return Bitmap.createBitmap(pixels, m.width, m.height, Bitmap.Config.ARGB_8888)
    }
}
