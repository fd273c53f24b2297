// Stand-in for the host app's receiver of a pending response's request data (outside code).
package androidx.fragment.app

fun interface M_2 {
    fun a(requestData: Any?)
}
