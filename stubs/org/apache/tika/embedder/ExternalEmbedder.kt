// Stand-in for the host app's stream copy helper (outside code): copies input into output.
package org.apache.tika.embedder

import java.io.InputStream
import java.io.OutputStream

object ExternalEmbedder {
    @JvmStatic
    fun a(input: InputStream?, output: OutputStream?) {
        input!!.copyTo(output!!)
    }
}
