/*
 * A one-shot future. A writer swaps value from null to a result, NULL_VALUE or Failure through
 * UPDATER and then calls complete, which opens the latch. get waits on the latch and decodes
 * value, so a value written only after complete would be read as null.
 */
package future

import java.util.concurrent.CountDownLatch
import java.util.concurrent.ExecutionException
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater

/** A future whose value is set once through UPDATER; null in value means not set yet. */
open class FutureBase<T> {

    /**
     * AtomicReferenceFieldUpdater requires this field to be volatile and finds it by the name
     * "value".
     */
    @Volatile
    @JvmField
    var value: Any? = null

    private val done = CountDownLatch(1)

    /** A failure held in value. */
    class Failure(@JvmField val cause: Throwable)

    /** Waits for completion; NULL_VALUE reads as null, a failure throws ExecutionException. */
    @Suppress("UNCHECKED_CAST")
    fun get(): T? {
        done.await()
        val v = value
        if (v is Failure) throw ExecutionException(v.cause)
        // A real null result has to be stored as NULL_VALUE, because null in value means that
        // nothing is set yet.
        return if (v === NULL_VALUE) null else v as T
    }

    companion object {
        @JvmField
        val NULL_VALUE = Any()

        @JvmField
        val UPDATER: AtomicReferenceFieldUpdater<FutureBase<*>, Any?> =
            AtomicReferenceFieldUpdater.newUpdater(FutureBase::class.java, Any::class.java, "value")

        /** Wakes the threads waiting in get. */
        @JvmStatic
        fun complete(future: FutureBase<*>) {
            future.done.countDown()
        }
    }
}
