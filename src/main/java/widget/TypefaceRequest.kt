/*
 * Carries what a fetched typeface is applied with: a weight, a style, the TypefaceState that may
 * keep it and a WeakReference, so the TextView can still be collected. TypefaceState's typeface
 * starts as null.
 */
package widget

import android.graphics.Typeface
import android.widget.TextView
import java.lang.ref.WeakReference

/** A fetched typeface's weight and style, the state that keeps it and the TextView it goes on. */
class TypefaceRequest(
    val weight: Int,
    val style: Int,
    val state: TypefaceState,
    val textViewRef: WeakReference<TextView>
)

/** Keeps the typeface while active. */
class TypefaceState(val active: Boolean, val style: Int) {
    var typeface: Typeface? = null
}
