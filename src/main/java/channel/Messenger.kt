/*
 * Sends one binary message on a named channel and passes the answer buffer to a reply function.
 */
package channel

import java.nio.ByteBuffer

/** The engine's binary messenger, handed in by the host. */
fun interface Messenger {
    fun send(channel: String, message: ByteBuffer?, reply: (ByteBuffer?) -> Unit)
}
