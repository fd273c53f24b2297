/*
 * Runs two TaskRunnable kinds under Robolectric and prints what they produce. Kind 16 re-encodes a
 * 40x20 JPEG as a 20x10 PNG, and kind 1 completes a FutureState from a Callable.
 */
package app.background

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import compressor.EncodeRequest
import compressor.MethodCall
import java.io.ByteArrayOutputStream
import java.util.concurrent.Callable
import javax.imageio.ImageIO
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The start: Robolectric is the Android host; run with `mvn -q test -Dtest=Example`. */
@RunWith(RobolectricTestRunner::class)
class Example {

    @Test
    fun run() {
        val jpeg = ByteArrayOutputStream()
        Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg)

        // Arguments: bytes, width, height, maxWidth, rotate, keepExif, format key (1 = PNG), flip, quality.
        val args = listOf(jpeg.toByteArray(), 20, 10, 100, 0, false, Bitmap.CompressFormat.PNG.ordinal, false, 90)
        // Kind 16 takes an EncodeRequest with no extra; the lambda is the MethodResult, which
        // receives the encoded bytes.
        TaskRunnable(EncodeRequest(MethodCall(args)) { bytes ->
            val options = BitmapFactory.Options()
            // Decoding into options fills outWidth and outHeight; min(20, 100) keeps width 20 and
            // 10 * 20 / 20 keeps height 10, so 20x10 is expected.
            BitmapFactory.decodeByteArray(bytes as ByteArray, 0, bytes.size, options)
            // The host's decoder leaves outMimeType unset: the format is read by ImageIO.
            val format = ImageIO.getImageReaders(ImageIO.createImageInputStream(bytes.inputStream())).next().formatName
            println("kind 16: ${options.outWidth}x${options.outHeight} $format, ${bytes.size} bytes")
        }, null, 16).run()

        val future = FutureState<String>()
        // ResultHolder lets the Callable's outcome complete this future, which get then reads.
        TaskRunnable(Callable { "computed" }, ResultHolder(future), 1).run()
        println("kind 1: ${future.get()}")
    }
}
