/*
 * Listener that receives a Result on success or an untyped error object.
 */
package callback

import result.Result

/** The callback of a Channel or a Provider. */
interface ResponseListener {
    fun onResult(result: Result?)
    fun onError(error: Any?)
}
