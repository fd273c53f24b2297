/*
 * Adds a back callback to the activity's observer list; a null activity or a null callback makes
 * `!!` throw NullPointerException.
 */
package activity

import androidx.fragment.app.B_2

object FragmentManager {

    /** Adds the callback to the activity's back-invoker observers. */
    @JvmStatic
    fun addObserverForBackInvoker(activity: B_2?, callback: BackCallback?) {
        activity!!.backInvokerObservers.add(callback!!)
    }
}
