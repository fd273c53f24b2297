/*
 * Callback with one method that receives a call's successful result.
 */
package common

fun interface MethodResult {
    fun success(result: Any?)
}
