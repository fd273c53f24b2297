/*
 * Construction puts the handle into AppRegistry under its name and replaces any earlier handle.
 * delete removes only this same instance, else it throws IllegalStateException, and getInstance
 * throws the same for a null or unknown name.
 */
package core

import firebase.AppRegistry

/** A named app, registered in AppRegistry from creation until delete. */
class FirebaseAppHandle(val name: String) {

    init {
        AppRegistry.instances[name] = this
    }

    fun delete() {
        check(AppRegistry.instances.remove(name, this)) { "App $name was deleted" }
    }

    companion object {

        @JvmStatic
        fun getInstance(name: String?): FirebaseAppHandle =
            name?.let { AppRegistry.instances[it] } ?: throw IllegalStateException("No app named $name")
    }
}
