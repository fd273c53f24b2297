/*
 * Applies a typeface and a style to one TextView when run; TextView fakes bold or italic when the
 * typeface lacks them.
 */
package widget

import android.graphics.Typeface
import android.widget.TextView

/** Sets a typeface on a TextView from the view's queue. */
class TypefaceViewPost(
    private val textView: TextView,
    private val typeface: Typeface?,
    private val style: Int
) : Runnable {

    override fun run() {
        textView.setTypeface(typeface, style)
    }
}
