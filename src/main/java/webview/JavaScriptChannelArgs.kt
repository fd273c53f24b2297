package webview

import java.io.Serializable

/** A JavaScript channel; only its name is sent. */
class JavaScriptChannelArgs(val name: String, @Transient val api: JavaScriptChannelApi) : Serializable
