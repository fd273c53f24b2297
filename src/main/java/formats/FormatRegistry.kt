/*
 * Builds one CompressFormatHandler per Bitmap.CompressFormat at first use, keyed by ordinal; a key
 * with no format gives null from get.
 */
package formats

import android.graphics.Bitmap
import format.CompressFormatHandler
import format.FormatHandler

/** A handler for each Bitmap.CompressFormat, keyed by its ordinal. */
object FormatRegistry {

    @JvmField
    val handlers: Map<Int, FormatHandler> =
        Bitmap.CompressFormat.values().associate { it.ordinal to CompressFormatHandler(it) }
}
