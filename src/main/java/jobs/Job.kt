/*
 * A runnable to start with and a mutable slot that stays null until assigned.
 */
package jobs

class Job(val onStarted: Runnable) {
    var slot: Slot? = null
}
