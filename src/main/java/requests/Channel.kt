/*
 * Supplies the ResponseListener that answers for this channel go to.
 */
package requests

import callback.ResponseListener

fun interface Channel {
    fun callback(): ResponseListener
}
