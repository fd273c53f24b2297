/*
 * Encodes each message with the codec and sends it under the stored channel name. reply then gets
 * the decoded answer, which is null when the messenger answers with a null buffer.
 */
package plugin

import channel.Messenger

/** Sends messages on one named channel, encoded with the codec, and decodes the answers. */
class PigeonApiClient(
    private val messenger: Messenger,
    private val name: String,
    private val codec: MessageCodec,
    @Suppress("unused") private val taskQueue: Any?
) {

    fun send(message: Any?, reply: (Any?) -> Unit) {
        messenger.send(name, codec.encodeMessage(message)) { answer -> reply(codec.decodeMessage(answer)) }
    }
}
