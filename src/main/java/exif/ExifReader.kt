/*
 * Reads EXIF from the stream once, at construction, and maps the orientation tag to 90, 180 or 270
 * degrees; an absent tag, a normal orientation or a mirrored or transposed one gives 0.
 */
package exif

import android.media.ExifInterface
import java.io.InputStream

class ExifReader(input: InputStream) {

    private val exif = ExifInterface(input)

    fun rotationDegrees(): Int =
        when (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
            ExifInterface.ORIENTATION_ROTATE_90 -> 90
            ExifInterface.ORIENTATION_ROTATE_180 -> 180
            ExifInterface.ORIENTATION_ROTATE_270 -> 270
            else -> 0
        }
}
