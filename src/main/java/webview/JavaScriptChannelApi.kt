/*
 * Holds the registrar whose messenger and codec this channel sends with.
 */
package webview

class JavaScriptChannelApi(val registrar: ProxyApiRegistrar)
