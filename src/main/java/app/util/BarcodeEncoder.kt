/*
 * Encodes text as a zxing bit matrix and turns a barcode bitmap into a taller one with the text
 * printed beneath it. toBitmap takes a bitmap, not a matrix, so a matrix from encode is converted
 * first, for example with BitMatrixConverter.convert.
 */
package app.util

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import com.google.zxing.BarcodeFormat
import com.google.zxing.common.BitMatrix

class BarcodeEncoder {
    /** Null when zxing cannot encode the content (empty, or characters the format lacks). */
    fun encode(content: String, width: Int, height: Int, format: BarcodeFormat): BitMatrix? = try {
        com.journeyapps.barcodescanner.BarcodeEncoder().encode(content, format, width, height)
    } catch (e: Exception) {
        // The failure is logged and swallowed, so callers only see null.
        Logger.error(e)
        null
    }

    /** The barcode with its content written underneath. */
    fun toBitmap(barcode: Bitmap?, content: String): Bitmap? {
        barcode ?: return null
        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            // Text height is a sixth of the barcode height: a 120-pixel barcode gets 20-pixel
            // text.
            textSize = barcode.height / 6f
            textAlign = Paint.Align.CENTER
        }
        // Adds 1.5 text heights below the barcode: 30 pixels for that 120-pixel barcode, giving a
        // 150-pixel image.
        val result = Bitmap.createBitmap(barcode.width, barcode.height + (paint.textSize * 1.5f).toInt(), Bitmap.Config.ARGB_8888)
        Canvas(result).apply {
            drawColor(Color.WHITE)
            drawBitmap(barcode, 0f, 0f, null)
            // The text is centred, with its baseline 0.3 text heights above the bottom edge, 6
            // pixels in that example.
            drawText(content, barcode.width / 2f, result.height - paint.textSize * 0.3f, paint)
        }
        return result
    }
}
