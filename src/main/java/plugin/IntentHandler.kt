/*
 * Callback that receives an Intent, which may be null.
 */
package plugin

import android.content.Intent

fun interface IntentHandler {
    fun handle(intent: Intent?)
}
