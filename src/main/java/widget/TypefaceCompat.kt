/*
 * Forwards a weight and an italic flag to Typeface.create, which exists from API 28.
 */
package widget

import android.graphics.Typeface

object TypefaceCompat {

    @JvmStatic
    fun create(typeface: Typeface?, weight: Int, italic: Boolean): Typeface =
        Typeface.create(typeface, weight, italic)
}
