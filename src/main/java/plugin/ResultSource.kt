/*
 * Supplies a value on demand through compute.
 */
package plugin

fun interface ResultSource {
    fun compute(): Any?
}
