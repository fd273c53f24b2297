/*
 * A one-shot gate: await blocks until the first release and returns at once afterwards.
 */
package sync

import java.util.concurrent.CountDownLatch

class Releaser {

    private val latch = CountDownLatch(1)

    fun release() {
        latch.countDown()
    }

    fun await() {
        latch.await()
    }
}
