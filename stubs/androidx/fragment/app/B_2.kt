// Stand-in for the host app's fragment activity (outside code): only its back-invoker observers.
package androidx.fragment.app

open class B_2 {
    @JvmField
    val backInvokerObservers = ArrayList<Any>()
}
