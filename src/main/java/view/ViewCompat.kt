package view

import android.view.View
import java.util.WeakHashMap

object ViewCompat {

    @JvmField
    val viewMap = WeakHashMap<View, Any>()
}
