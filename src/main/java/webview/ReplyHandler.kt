/*
 * Keeps the latest reply in a volatile field, so other threads see it.
 */
package webview

/** Keeps the last reply. */
class ReplyHandler(val kind: Int) {

    @Volatile
    var lastReply: Any? = null
}
