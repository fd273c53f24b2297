/*
 * Contract for re-encoding image bytes into a stream at a target size, width cap, rotation,
 * mirroring and quality.
 */
package format

import android.content.Context
import java.io.OutputStream

/** Re-encodes image bytes into out. */
interface FormatHandler {
    fun handle(
        context: Context?,
        bytes: ByteArray,
        out: OutputStream,
        width: Int,
        height: Int,
        maxWidth: Int,
        rotation: Int,
        flip: Boolean,
        quality: Int
    )
}
