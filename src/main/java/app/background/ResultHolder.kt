/*
 * Fails the future only through a compareAndSet from null, so an earlier value or failure stays;
 * complete is then called only by the call that wrote.
 */
package app.background

import future.FutureBase

/** Holds the future that kind 1 completes. */
class ResultHolder(val future: FutureState<*>) {

    /** Sets the failure only if nothing is set yet, then completes the future. */
    fun fail(e: Throwable) {
        if (FutureBase.UPDATER.compareAndSet(future, null, FutureBase.Failure(e))) {
            FutureBase.complete(future)
        }
    }
}
