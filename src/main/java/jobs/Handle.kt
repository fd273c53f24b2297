/*
 * Links a slot to the Tracker that reports whether it is active.
 */
package jobs

class Handle(val target: Tracker)
