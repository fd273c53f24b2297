/*
 * A process-wide concurrent map of app handles by name, which FirebaseAppHandle fills and empties.
 */
package firebase

import core.FirebaseAppHandle
import java.util.concurrent.ConcurrentHashMap

object AppRegistry {

    @JvmField
    val instances = ConcurrentHashMap<String, FirebaseAppHandle>()
}
