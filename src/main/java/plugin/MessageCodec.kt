/*
 * Serializes any value with Java object streams into a wrapped ByteBuffer and back. A value that
 * is not Serializable makes writeObject throw NotSerializableException, and transient fields come
 * back as defaults. Decoding null gives null; any other buffer has all its remaining bytes
 * consumed.
 */
package plugin

import java.io.ByteArrayOutputStream
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.nio.ByteBuffer

/** Encodes messages by Java serialization. */
object MessageCodec {

    fun encodeMessage(message: Any?): ByteBuffer {
        val bytes = ByteArrayOutputStream()
        ObjectOutputStream(bytes).use { it.writeObject(message) }
        return ByteBuffer.wrap(bytes.toByteArray())
    }

    fun decodeMessage(message: ByteBuffer?): Any? {
        if (message == null) return null
        val bytes = ByteArray(message.remaining())
        message.get(bytes)
        return ObjectInputStream(bytes.inputStream()).use { it.readObject() }
    }
}
