/*
 * A process-wide mutable debug flag that is false until set.
 */
package config

object Settings {
    var debug = false
}
