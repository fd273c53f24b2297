/*
 * Copies the varargs into a new mutable ArrayList, nulls included.
 */
package collections

object CollectionUtils {

    @JvmStatic
    fun listOf(vararg items: Any?): MutableList<Any?> = ArrayList(items.asList())
}
