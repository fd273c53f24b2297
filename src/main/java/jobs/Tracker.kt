/*
 * Reports through isActive whether the tracked work is still active.
 */
package jobs

fun interface Tracker {
    fun isActive(): Boolean
}
