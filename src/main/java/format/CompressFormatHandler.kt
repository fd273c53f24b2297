/*
 * Decodes the bytes once and builds one Matrix that rotates and then scales. It measures the
 * rotated bounds so that the scale factors apply to the size after rotation, and createBitmap
 * applies the whole matrix with filtering before the bitmap is compressed at the given quality.
 */
package format

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.graphics.RectF
import java.io.OutputStream

/** Encodes into one Bitmap.CompressFormat. */
class CompressFormatHandler(private val format: Bitmap.CompressFormat) : FormatHandler {

    /**
     * Rotates the decoded image, scales it to width x height (width at most maxWidth, keeping
     * that ratio), mirrors it when flip is set and compresses it into out.
     */
    override fun handle(
        context: Context?,
        bytes: ByteArray,
        out: OutputStream,
        width: Int,
        height: Int,
        maxWidth: Int,
        rotation: Int,
        flip: Boolean,
        quality: Int
    ) {
        val source = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
            ?: throw IllegalArgumentException("Not an image")
        val targetWidth = minOf(width, maxWidth)
        // The height keeps the requested ratio: width 40, height 20 and maxWidth 20 give 20 by 20
        // * 20 / 40 = 10; a width of 0 throws ArithmeticException.
        val targetHeight = height * targetWidth / width
        val matrix = Matrix()
        matrix.setRotate(rotation.toFloat())
        val bounds = RectF(0f, 0f, source.width.toFloat(), source.height.toFloat())
        // mapRect turns bounds into the box of the rotated image, so a 40x20 source rotated by 90
        // measures 20x40.
        matrix.mapRect(bounds)
        // Dividing by the rotated bounds brings the output to targetWidth by targetHeight, and a
        // negative x factor mirrors it horizontally.
        matrix.postScale(
            (if (flip) -targetWidth else targetWidth) / bounds.width(),
            targetHeight / bounds.height()
        )
        Bitmap.createBitmap(source, 0, 0, source.width, source.height, matrix, true)
            .compress(format, quality, out)
    }
}
