/*
 * Writes info-level messages to Logcat under the tag TaskRunnable.
 */
package log

import android.util.Log

object Logger {

    fun log(message: String) {
        Log.i("TaskRunnable", message)
    }
}
