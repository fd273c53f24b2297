/*
 * Turns a ReplyHandler into a one-argument function, so each reply overwrites the handler's
 * lastReply and only the latest one is kept.
 */
package app.background

import webview.ReplyHandler

/** The reply that PigeonApiClient.send takes: hands the decoded answer to the handler. */
class ReplyAdapter(private val handler: ReplyHandler, val kind: Int) : (Any?) -> Unit {

    override fun invoke(reply: Any?) {
        handler.lastReply = reply
    }
}
