/*
 * Holds the engine messenger; codec always returns the one shared MessageCodec object.
 */
package webview

import channel.Messenger
import plugin.MessageCodec

/** The messenger and codec that the channel's messages go out with. */
class ProxyApiRegistrar(val messenger: Messenger) {

    fun codec(): MessageCodec = MessageCodec
}
