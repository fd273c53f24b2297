/*
 * Supplies the ResponseListener that a response is delivered to.
 */
package providers

import callback.ResponseListener

fun interface Provider {
    fun callback(): ResponseListener
}
