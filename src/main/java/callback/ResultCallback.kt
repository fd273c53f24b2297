/*
 * Callback that receives either a success value or an Exception.
 */
package callback

interface ResultCallback {
    fun success(result: Any?)
    fun error(e: Exception)
}
