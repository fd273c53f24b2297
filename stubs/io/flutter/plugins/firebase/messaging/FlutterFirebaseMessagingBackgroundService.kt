// Stand-in for the messaging plugin's background service (outside code): only its background
// executor, which keeps each intent for the Dart side and counts its latch down.
package io.flutter.plugins.firebase.messaging

import android.content.Intent
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.CountDownLatch

class FlutterFirebaseMessagingBackgroundService {

    class BackgroundExecutor {
        @JvmField
        val intents = ConcurrentLinkedQueue<Intent>()

        fun I(intent: Intent?, latch: CountDownLatch?) {
            intent?.let { intents.add(it) }
            latch?.countDown()
        }
    }

    companion object {
        @JvmField
        val o = BackgroundExecutor()
    }
}
