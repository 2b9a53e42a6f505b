package app.util

import android.graphics.Bitmap
import com.google.zxing.common.BitMatrix

object BitMatrixConverter {
    /** Black modules on white, one pixel per module. */
    fun convert(matrix: BitMatrix): Bitmap = com.journeyapps.barcodescanner.BarcodeEncoder().createBitmap(matrix)
}
