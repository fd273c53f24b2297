/*
 * Consumer with one method that takes values of type T.
 */
package result

fun interface Sink<T> {
    fun deliver(value: T)
}
