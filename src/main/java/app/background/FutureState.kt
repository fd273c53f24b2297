/*
 * A FutureBase subclass that adds nothing; ResultHolder fails and completes it.
 */
package app.background

import future.FutureBase

class FutureState<T> : FutureBase<T>()
