/*
 * Tests TaskRunnable kind by kind under Robolectric. Each test builds the payload and extra that
 * one kind takes, runs it on the calling thread through the run helper and checks the effect on
 * recorders, futures, views, registries, streams or host classes. Recorder logs every callback as
 * a name and value pair, so the order and the exact arguments are compared in one assertion. Some
 * tests touch process-wide state: AppRegistry, the messaging service's shared executor and
 * ShadowBitmapFactory's invalid-data setting.
 */
package app.background

import activity.BackCallback
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Typeface
import android.media.ExifInterface
import android.os.Process
import android.os.StrictMode
import android.widget.TextView
import androidx.fragment.app.B_2
import androidx.fragment.app.M_2
import callback.ResponseListener
import callback.ResultCallback
import channel.Messenger
import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService
import common.MethodResult
import common.Registry
import compressor.EncodeRequest
import compressor.MethodCall
import core.FirebaseAppHandle
import errors.CallError
import errors.ErrorResult
import errors.TypedError
import events.EventSinkHolder
import firebase.AppRegistry
import holders.Wrapper
import io.flutter.plugins.firebase.messaging.FlutterFirebaseMessagingBackgroundService
import java.io.ByteArrayOutputStream
import java.io.File
import java.lang.ref.WeakReference
import java.util.concurrent.Callable
import java.util.concurrent.CountDownLatch
import java.util.concurrent.ExecutionException
import jobs.Handle
import jobs.Job
import jobs.Slot
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBitmapFactory
import pending.PendingResponse
import plugin.IntentHandler
import plugin.MessageCodec
import plugin.ResultSource
import providers.Provider
import requests.Channel
import result.Result
import result.Sink
import sync.Releaser
import webview.JavaScriptChannelApi
import webview.JavaScriptChannelArgs
import webview.ProxyApiRegistrar
import widget.TypefaceRequest
import widget.TypefaceState

@RunWith(RobolectricTestRunner::class)
class TaskRunnableTest {

    /**
     * Builds a TaskRunnable from a payload, an extra and a kind number and runs it on the calling
     * thread.
     */
    private fun run(payload: Any?, extra: Any?, kind: Int) = TaskRunnable(payload, extra, kind).run()

    /** Records what a ResultCallback, a ResponseListener or a MethodResult receives. */
    private class Recorder : ResultCallback, ResponseListener, MethodResult {
        // Each entry is a callback name and its argument; error and onError both log as "error",
        // so a ResultCallback failure and a ResponseListener failure compare alike.
        val calls = ArrayList<Pair<String, Any?>>()
        override fun success(result: Any?) { calls.add("success" to result) }
        override fun error(e: Exception) { calls.add("error" to e) }
        override fun onResult(result: Result?) { calls.add("result" to result) }
        override fun onError(error: Any?) { calls.add("error" to error) }
    }

    @Test
    fun kind0RunsAtPriorityUnderPolicy() {
        val policy = StrictMode.ThreadPolicy.Builder().detectAll().penaltyLog().build()
        val seen = ArrayList<Any>()
        // A fresh thread keeps the changed priority and policy away from the runner's thread.
        Thread {
            run(PriorityTask(Process.THREAD_PRIORITY_BACKGROUND, policy), Runnable {
                // Read inside the runnable, so it shows the priority that kind 0 set before
                // running it.
                seen.add(Process.getThreadPriority(Process.myTid()))
            }, 0)
            // Read after run returns; matching the given policy shows that kind 0 leaves the
            // policy in place.
            seen.add(StrictMode.getThreadPolicy().toString())
        }.apply { start(); join() }
        assertEquals(listOf(Process.THREAD_PRIORITY_BACKGROUND, policy.toString()), seen)
    }

    /**
     * Runs every task against one shared future in order, so later tasks find the outcome of
     * earlier ones.
     */
    private fun future(vararg tasks: Callable<String?>) =
        FutureState<String>().also { future -> tasks.forEach { run(it, ResultHolder(future), 1) } }

    @Test
    fun kind1SetsTheFuture() = assertEquals("value", future(Callable { "value" }).get())

    @Test
    fun kind1NullFailureAndFirstWriter() {
        val boom = IllegalStateException("boom")
        // A Callable that returns null completes the future with null instead of leaving get
        // blocked.
        assertNull(future(Callable { null }).get())
        // FutureBase.get wraps a stored Failure in ExecutionException, so the thrown instance
        // comes back as the cause.
        assertSame(boom, assertThrows(ExecutionException::class.java) { future(Callable { throw boom }).get() }.cause)
        // Only the first outcome stays: "second" and the exception are dropped, so get returns
        // "first".
        assertEquals("first", future(Callable { "first" }, Callable { "second" }, Callable { throw boom }).get())
    }

    /** The given typeface, the stored one, the detached view's typeface before and after. */
    private fun typefaceRun(weight: Int, active: Boolean): List<Any?> {
        val textView = TextView(RuntimeEnvironment.getApplication())
        val before = textView.typeface
        val state = TypefaceState(active, Typeface.NORMAL)
        val typeface = Typeface.create("serif", Typeface.NORMAL)
        // Kind 2 takes the request as its payload and the fetched typeface as its extra; the
        // request asks for ITALIC.
        run(TypefaceRequest(weight, Typeface.ITALIC, state, WeakReference(textView)), typeface, 2)
        return listOf(typeface, state.typeface, before, textView.typeface)
    }

    @Test
    fun kind2StoresAndSetsReweightedTypeface() {
        val (typeface, stored, _, after) = typefaceRun(700, true)
        // With weight 700 and an active state, the stored typeface is a new one, not the given
        // one, and the view shows that stored typeface.
        assertNotSame(typeface, stored)
        assertSame(stored, after)
    }

    @Test
    fun kind2InactiveStateAndKeptWeight() {
        val (_, stored, before, after) = typefaceRun(700, false)
        // An inactive state stores nothing, and the view keeps the typeface it had before.
        assertNull(stored)
        assertSame(before, after)
        val (typeface, kept) = typefaceRun(-1, true)
        // Weight -1 stores the given typeface itself instead of a reweighted one.
        assertSame(typeface, kept)
    }

    @Test
    fun kind3CopiesStream() {
        val out = ByteArrayOutputStream()
        // Kind 3 copies the whole input stream into the output stream.
        run("bytes".byteInputStream(), out, 3)
        assertEquals("bytes", out.toString())
    }

    @Test
    fun kind4DeletesAppOrReportsUnknownName() {
        // Construction registers "app" in the shared AppRegistry, where kind 4 looks up the name.
        FirebaseAppHandle("app")
        val callback = Recorder()
        run("app", callback, 4)
        assertEquals(listOf("success" to null), callback.calls)
        assertFalse(AppRegistry.instances.containsKey("app"))
        // The second run no longer finds "app", so the callback gets an IllegalStateException
        // instead of success.
        run("app", callback, 4)
        assertTrue(callback.calls[1].second is IllegalStateException)
    }

    @Test
    fun kind5HandsIntentToMessagingExecutor() {
        val intent = Intent("message")
        val latch = CountDownLatch(1)
        // Kind 5 hands the intent and the latch to the messaging service's shared executor, which
        // keeps the intent and counts the latch down.
        run(intent, latch, 5)
        assertEquals(0, latch.count)
        // The executor is static, so intents from earlier tests stay queued; the test checks
        // containment, not equality.
        assertTrue(FlutterFirebaseMessagingBackgroundService.o.intents.contains(intent))
    }

    @Test
    fun kind6HandsRequestData() {
        val got = ArrayList<Any?>()
        // M_2 receives the PendingResponse's requestData unchanged.
        run(PendingResponse("data"), M_2 { got.add(it) }, 6)
        assertEquals(listOf("data"), got)
    }

    @Test
    fun kind7PostsChannelMessage() {
        val sent = ArrayList<Any?>()
        // The messenger records the channel name and the decoded list and replies null at once, so
        // the send finishes inside run.
        val messenger = Messenger { name, message, reply ->
            sent.add(name)
            sent.addAll(MessageCodec.decodeMessage(message) as List<*>)
            reply(null)
        }
        // The channel args travel as the payload and the message text as the extra.
        run(JavaScriptChannelArgs("js", JavaScriptChannelApi(ProxyApiRegistrar(messenger))), "hello", 7)
        assertEquals("dev.flutter.pigeon.webview_flutter_android.JavaScriptChannel.postMessage", sent[0])
        // sent[1] is a deserialized copy: api is transient, so only name survives the round trip.
        assertEquals("js", (sent[1] as JavaScriptChannelArgs).name)
        assertEquals("hello", sent[2])
    }

    @Test
    fun kind8HandsIntent() {
        val got = ArrayList<Intent?>()
        val intent = Intent("x")
        // Kind 8 passes the extra Intent to the handler unchanged.
        run(IntentHandler { got.add(it) }, intent, 8)
        assertEquals(listOf(intent), got)
    }

    @Test
    fun kind9ComputesOrFails() {
        val callback = Recorder()
        val boom = RuntimeException("boom")
        run(ResultSource { 42 }, callback, 9)
        run(ResultSource { throw boom }, callback, 9)
        // A thrown exception reaches error as the same instance, not wrapped.
        assertEquals(listOf("success" to 42, "error" to boom), callback.calls)
    }

    @Test
    fun kinds10To12DeliverToSink() {
        val got = ArrayList<Any?>()
        val sink = Sink<Any?> { got.add(it) }
        // Kind 10 unwraps a Wrapper, kind 11 turns an Exception into an ErrorResult that carries
        // its message, and kind 12 passes the value through unchanged.
        run(sink, Wrapper("wrapped"), 10)
        run(sink, Exception("bad"), 11)
        run(sink, "raw", 12)
        assertEquals(listOf("wrapped", "bad", "raw"), listOf(got[0], (got[1] as ErrorResult).message, got[2]))
    }

    private val result = Result(1)
    private val error = CallError("call")
    private val typed = TypedError(5)
    /**
     * The expected recordings in the order of the extras: a Result goes to onResult, a Wrapper is
     * unwrapped to onError, and a CallError or TypedError goes to onError as it is.
     */
    private val answers = listOf("result" to result, "error" to "wrapped", "error" to error, "error" to typed)

    /** Runs the kinds with a Result, a Wrapper, a CallError and a TypedError; what the callback got. */
    private fun answer(kinds: IntRange, target: (Recorder) -> Any) = Recorder().also { recorder ->
        kinds.zip(listOf(result, Wrapper("wrapped"), error, typed)).forEach { (kind, extra) ->
            run(target(recorder), extra, kind)
        }
    }.calls

    /**
     * zip stops at the shorter list, so the three kinds 13 to 15 get only the Result, the Wrapper
     * and the CallError, and the expected list is cut to match.
     */
    @Test
    fun kinds13To15AnswerChannel() = assertEquals(answers.take(3), answer(13..15) { Channel { it } })

    /**
     * Kinds 18 to 21 cover all four extras, so the TypedError reaches onError as well.
     */
    @Test
    fun kinds18To21AnswerProvider() = assertEquals(answers, answer(18..21) { Provider { it } })

    /**
     * Arguments in order: bytes, width, height, maxWidth 20, rotation 0, keepExif, format ordinal,
     * no flip and quality 80; single also checks that exactly one reply arrives, null on failure.
     */
    private fun encode(bytes: ByteArray, width: Int, height: Int, keepExif: Boolean, format: Int): Any? {
        val got = ArrayList<Any?>()
        val args = listOf(bytes, width, height, 20, 0, keepExif, format, false, 80)
        run(EncodeRequest(MethodCall(args)) { got.add(it) }, null, 16)
        return got.single()
    }

    /**
     * A blank 40x20 JPEG, used as the input image.
     */
    private fun jpeg() = ByteArrayOutputStream().also {
        Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it)
    }.toByteArray()

    /**
     * Decodes the encoded output and returns its width and height.
     */
    private fun size(bytes: Any?) =
        BitmapFactory.decodeByteArray(bytes as ByteArray, 0, bytes.size).let { it.width to it.height }

    @Test
    fun kind16ScalesToMaxWidth() =
        assertEquals(20 to 10, size(encode(jpeg(), 40, 20, false, Bitmap.CompressFormat.PNG.ordinal)))

    @Test
    fun kind16ExifRotationAndFailures() {
        // ExifInterface saves attributes only to a file or a file descriptor, so the tag is
        // written through a temp file.
        val file = File.createTempFile("exif", ".jpg")
        file.writeBytes(jpeg())
        ExifInterface(file.path).apply {
            setAttribute(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_ROTATE_90.toString())
            saveAttributes()
        }
        // With keepExif set, the rotate-90 tag turns the requested 20x10 into a 10x20 image.
        assertEquals(10 to 20, size(encode(file.readBytes(), 20, 10, true, Bitmap.CompressFormat.JPEG.ordinal)))
        file.delete()

        // No handler has key 99, and the reply is null.
        assertNull(encode(jpeg(), 40, 20, false, 99))
        ShadowBitmapFactory.setAllowInvalidImageData(false) // as on a device: no bitmap from bytes that are no image
        // decodeByteArray gives no bitmap for these bytes, and the reply is null.
        assertNull(encode("no image".toByteArray(), 40, 20, false, Bitmap.CompressFormat.JPEG.ordinal))
    }

    @Test
    fun kinds17And28AnswerMethodResult() {
        val result = Recorder()
        run(result, "value", 17)
        // A null MethodResult is skipped without an exception, so only two calls are recorded.
        run(null, "skipped", 17)
        // Kind 28 replies with the stream's bytes as a ByteArray, which the assertion compares as
        // a list.
        run(result, ByteArrayOutputStream().apply { write(2) }, 28)
        assertEquals(listOf("value", listOf<Byte>(2)), result.calls.map { (it.second as? ByteArray)?.toList() ?: it.second })
    }

    @Test
    fun kind22AddsBackObserver() {
        val activity = B_2()
        val callback = object : BackCallback {}
        // The callback ends up as the only entry in the activity's backInvokerObservers.
        run(activity, callback, 22)
        assertEquals(listOf(callback), activity.backInvokerObservers)
    }

    @Test
    fun kinds23And24SendEvents() {
        val sink = Recorder()
        run(EventSinkHolder(sink), "a", 23)
        // Kinds 23 and 24 both send the extra to the holder's sink through success.
        run(EventSinkHolder(sink), "b", 24)
        assertEquals(listOf("success" to "a", "success" to "b"), sink.calls)
    }

    /**
     * True when a thread that waits on the releaser ends within five seconds, which means that
     * release was called.
     */
    private fun released(releaser: Releaser) = !Thread { releaser.await() }.apply { start(); join(5000) }.isAlive

    @Test
    fun kind25ReleasesAfterTaskAlsoWhenItThrows() {
        val ran = Releaser()
        var done = false
        run(ran, Runnable { done = true }, 25)
        assertTrue(done && released(ran))
        val failed = Releaser()
        // The runnable's exception still leaves run, but the releaser is released anyway.
        assertThrows(IllegalStateException::class.java) { run(failed, Runnable { error("task") }, 25) }
        assertTrue(released(failed))
    }

    @Test
    fun kind26StartsJobInSlot() {
        val steps = ArrayList<Any?>()
        lateinit var job: Job
        job = Job { steps.add(job.slot) }
        val slot = Slot({ steps.add(job.slot) }, Handle { true }, "key")
        run(job, slot, 26)
        // [null, slot] shows that prepare runs before the slot is assigned and onStarted runs
        // after it.
        assertEquals(listOf(null, slot), steps)
    }

    /** Runs kind 27 on a pending job beside a running one whose tracker is inactive. */
    private fun registryRun(active: Boolean) = Registry().apply {
        val job = Job {}.apply { slot = Slot({}, Handle { active }, "key") }
        pendingJobs.add(job)
        // This running job's tracker is inactive, and after kind 27 it is gone from runningJobs in
        // both tests.
        runningJobs.add(Job {}.apply { slot = Slot({}, Handle { false }, "stale") })
        jobsByKey["key"] = job
        // Kind 27 takes the registry as its payload and the pending job as its extra, and always
        // leaves pendingJobs empty.
        run(this, job, 27)
        assertTrue(pendingJobs.isEmpty())
    }

    @Test
    fun kind27MovesJobToRunning() {
        val registry = registryRun(true)
        // With an active tracker, the moved job is the only running one.
        assertEquals(setOf(registry.jobsByKey["key"]), registry.runningJobs)
    }

    @Test
    fun kind27DropsInactiveJob() {
        val registry = registryRun(false)
        // With an inactive tracker, the job leaves runningJobs and its key leaves jobsByKey.
        assertTrue(registry.runningJobs.isEmpty() && registry.jobsByKey.isEmpty())
    }

    @Test
    fun elseFinishesJobWithoutReschedule() {
        val service = Robolectric.buildService(JobInfoSchedulerService::class.java).create().get()
        // An unknown kind such as 99 finishes the service's job, and the shadow reports no
        // reschedule.
        run(service, null, 99)
        assertTrue(shadowOf(service).isJobFinished)
        assertFalse(shadowOf(service).isRescheduleNeeded)
    }
}
