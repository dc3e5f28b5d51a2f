package sas.sipremcol.co.utils.utils

import android.graphics.Bitmap
import android.graphics.Color
import com.google.zxing.BarcodeFormat
import com.google.zxing.WriterException
import com.google.zxing.qrcode.QRCodeWriter

object QrGenerateUtils {

    /**
     * A black-on-white QR bitmap of width x height pixels for content, or null when content
     * cannot be encoded.
     */
    fun generateQR(content: String, width: Int, height: Int): Bitmap? {
        return try {
            val matrix = QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height)
            val pixels = IntArray(width * height) { i ->
                if (matrix[i % width, i / width]) Color.BLACK else Color.WHITE
            }
            Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888)
        } catch (e: WriterException) {
            null
        }
    }
}
