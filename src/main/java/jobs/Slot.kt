/*
 * Holds a preparation runnable, a tracker handle and a key that key() returns.
 */
package jobs

/** Where a job runs: prepare runs before the job takes it, the handle leads to its tracker. */
class Slot(val prepare: Runnable, val handle: Handle, private val key: Any?) {
    fun key(): Any? = key
}
