/*
 * Pairs a method call with the MethodResult that reply passes each value to.
 */
package compressor

import common.MethodResult

class EncodeRequest(val call: MethodCall, private val result: MethodResult) {

    fun reply(value: Any?) {
        result.success(value)
    }
}
