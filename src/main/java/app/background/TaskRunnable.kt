/*
 * Runs one of many small deferred tasks, chosen by the integer kind, inside a single Runnable.
 * Each instance carries two untyped values, payload and extra, and run casts them to whatever the
 * chosen branch needs, so the caller must pair each kind with matching types or a
 * ClassCastException is thrown when the task runs. Branches cover thread priority setup, future
 * completion, typeface application, image compression, result and error delivery to callbacks, and
 * job bookkeeping. Every branch returns at its end, and any kind not listed falls through to
 * finishing a scheduler job.
 */
package app.background

import activity.BackCallback
import activity.FragmentManager
import android.app.job.JobParameters
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.Build
import android.os.Process
import android.os.StrictMode
import android.widget.TextView
import androidx.fragment.app.B_2
import androidx.fragment.app.M_2
import callback.ResultCallback
import collections.CollectionUtils
import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService
import common.MethodResult
import common.Registry
import compressor.EncodeRequest
import config.Settings
import core.FirebaseAppHandle
import errors.CallError
import errors.ErrorResult
import errors.TypedError
import events.EventSinkHolder
import exif.ExifReader
import formats.FormatRegistry
import future.FutureBase
import holders.Wrapper
import io.flutter.plugins.firebase.messaging.FlutterFirebaseMessagingBackgroundService
import java.io.ByteArrayOutputStream
import java.io.InputStream
import java.io.OutputStream
import java.io.Serializable
import java.util.HashSet
import java.util.concurrent.Callable
import java.util.concurrent.CountDownLatch
import jobs.Job
import jobs.Slot
import log.Logger
import org.apache.tika.embedder.ExternalEmbedder
import pending.PendingResponse
import plugin.IntentHandler
import plugin.PigeonApiClient
import plugin.ResultSource
import providers.Provider
import requests.Channel
import result.Result
import result.Sink
import sync.Releaser
import webview.JavaScriptChannelArgs
import webview.ReplyHandler
import widget.TypefaceCompat
import widget.TypefaceRequest
import widget.TypefaceViewPost

/**
 * The meaning of payload and extra depends entirely on kind; nothing is checked before the casts
 * in run.
 */
class TaskRunnable(
    val payload: Any?,
    val extra: Any?,
    val kind: Int
) : Runnable {

    override fun run() {

        when(kind){

            0 ->
            {

                // Priority and thread policy are applied to the current thread before the wrapped
                // Runnable runs, so that work inherits them.
                val task=payload as PriorityTask

                Process.setThreadPriority(task.priority)

                task.policy?.let {

                    StrictMode.setThreadPolicy(it)
                }

                (extra as Runnable).run()

                return
            }
            1 -> {

                val task = payload as Callable<*>

                var value: Any?
                val holder = extra as ResultHolder

                try {

                    value = task.call()

                    // A null result is replaced by FutureBase.NULL_VALUE because null in the
                    // future's slot means "not yet set" to compareAndSet.
                    value = if( value == null ) FutureBase.NULL_VALUE else value

                    // The swap only succeeds if no value was stored earlier; if another path
                    // already set one, this result is dropped and complete is not called again.
                    if (FutureBase.UPDATER.compareAndSet(holder.future, null,value) ) {
                        FutureBase.complete(holder.future)
                    }

                }catch (throwable: Exception){

                    // Exceptions from call() go to the holder instead of escaping the thread.
                    holder.fail(throwable)
                }

                return
            }
            2 -> {

                val request = payload as TypefaceRequest

                var typeface = extra as Typeface?

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    // Weight can only be applied from Android P (API 28); on older versions the
                    // typeface passed in is used unchanged.
                    val weight: Int = request.weight
                    if (weight != -1) {
                        // A weight of -1 keeps the typeface unchanged.
                        val italic: Boolean = (Typeface.ITALIC and request.style) != 0
                        typeface = TypefaceCompat.create(typeface, weight, italic)
                    }
                }

                val state = request.state
                // An inactive request stops here, before its state receives the typeface or any
                // view is touched.
                if (!state.active) {
                    return
                }

                state.typeface = typeface

                // The view is held through a reference whose get() can return null; in that case
                // the typeface stays stored in state only.
                val textView: TextView? = request.textViewRef.get()
                if (textView == null) {
                    return
                }

                // A view attached to a window gets the change posted to its queue; a detached view
                // is updated directly on this thread.
                if (textView.isAttachedToWindow) {
                    textView.post(
                        TypefaceViewPost(
                            textView,
                            typeface,
                            state.style
                        )
                    )
                } else {
                    textView.setTypeface(typeface, state.style)
                }



                return
            }

            3 ->
            {

                ExternalEmbedder.a(payload as InputStream?,extra as OutputStream?)

                return
            }


            4 ->
            {

                val name=payload as String?
                val callback=extra as ResultCallback

                fun delete(name:String?) {

                    val app = FirebaseAppHandle.getInstance(
                        name
                    )

                    // An IllegalStateException from delete() is swallowed, so the callback below
                    // still reports success.
                    try {
                        app.delete()
                    }catch (e:java.lang.IllegalStateException) {
                    }
                }

                try {
                    delete(name)

                    callback.success(null)

                }catch (e:Exception){

                    // Other exceptions, including any thrown while looking up the app by name, are
                    // reported through the callback instead.
                    callback.error(e)
                }

                return
            }

            5 ->
            {

                val intent=payload as Intent?

                val latch=extra as CountDownLatch?

                FlutterFirebaseMessagingBackgroundService.o.I(intent,latch)

                return
            }

            6 ->
            {

                (extra as M_2).a((payload as PendingResponse).requestData)

                return
            }

            7 ->
            {

                val replyHandler = ReplyHandler(1)

                val channel = payload as JavaScriptChannelArgs

                val api = channel.api

                val message = extra as String

                val registrar = api.registrar

                val codec = registrar.codec()

                // The message is sent as a two-element list of the channel and the string, in that
                // order.
                PigeonApiClient(
                    registrar.messenger,
                    "dev.flutter.pigeon.webview_flutter_android.JavaScriptChannel.postMessage",
                    codec,
                    null
                ).send(CollectionUtils.listOf(channel, message), ReplyAdapter(replyHandler, 29))

                return
            }

            8 ->
            {

                val handler=payload as IntentHandler

                handler.handle(extra as Intent?)

                return
            }

            9 ->
            {

                val callback=extra as ResultCallback

                val source=payload as ResultSource

                try {
                    // Exceptions from compute() are routed to callback.error.
                    callback.success(source.compute())
                }catch (e:Exception){
                    callback.error(e)
                }

                return
            }

            10 ->
            {
                (payload as Sink<Any?>).deliver((extra as Wrapper).value)

                return
            }

            // Only the exception's message is kept, and it may be null.
            11 ->
            {
                (payload as Sink<Any?>).deliver(ErrorResult((extra as Exception).message))

                return
            }

            12 ->
            {
                (payload as Sink<Any?>).deliver(extra)

                return
            }

            13 ->
            {
                (payload as Channel).callback().onResult(extra as Result?)

                return
            }

            14 ->
            {
                (payload as Channel).callback().onError((extra as Wrapper).value)

                return
            }

            15 ->
            {
                (payload as Channel).callback().onError(extra as CallError?)

                return
            }


            16 -> {

                val context=extra as Context?
                val state=payload as EncodeRequest
                // The arguments are read by position, so the sender must keep exactly this order
                // and these types.
                val argList = state.call.arguments as List<Any?>
                // Argument order: bytes, width, height, maxWidth, rotate, keepExif, format key,
                // flip, quality.
                val inputBytes = argList[0] as ByteArray
                var height = argList[2] as Int
                var width = argList[1] as Int
                val maxWidth = argList[3] as Int
                val rotate = argList[4] as Int
                val isKeepExif = argList[5] as Boolean
                val formatKey = argList[6] as Int
                val isFlip = argList[7] as Boolean
                val quality = argList[8] as Int

                // Orientation stays 0 when keepExif is false or when reading the EXIF data throws.
                var orientation = 0
                if (isKeepExif) {
                    try {

                        orientation = ExifReader(inputBytes.inputStream()).rotationDegrees()

                    } catch (ignore: Exception) {
                    }

                    // Images rotated by 90 or 270 degrees swap their dimensions
                    when (orientation) {
                        // Example: width 800 and height 600 with orientation 90 become width 600
                        // and height 800, which are re-read from the list rather than swapped in
                        // place.
                        90, 270 -> {
                            width = argList[2] as Int
                            height = argList[1] as Int
                        }
                    }
                }

                val imageCompressor = FormatRegistry.handlers.get(formatKey)

                // An unknown format key replies with null and skips compression.
                if (imageCompressor == null) {
                    Logger.log("No support format.")
                    state.reply(null)
                    return
                }

                // Rotations add without wrapping; for instance rotate 90 plus orientation 270
                // passes 360 to the handler.
                val rotation = rotate + orientation

                val byteArrayOutputStream = ByteArrayOutputStream()

                try {

                    imageCompressor.handle(
                        context,
                        inputBytes,
                        byteArrayOutputStream,
                        width,
                        height,
                        maxWidth,
                        rotation,
                        isFlip,
                        quality
                    )

                    // Only a handler that finishes without throwing sends the bytes it wrote; any
                    // exception replies with null.
                    state.reply(byteArrayOutputStream.toByteArray())

                } catch (err: Exception) {

                    // The stack trace is printed only when debug is on; the reply is null either
                    // way.
                    if (Settings.debug) {
                        err.printStackTrace()
                    }

                    state.reply(null)
                } finally {
                    byteArrayOutputStream.close()
                }

                return
            }

            17 ->
            {
                // When result is null nothing is delivered.
                val result=payload as MethodResult?
                result?.success(extra as Serializable?)
                return
            }

            18 ->
            {

                (payload as Provider).callback().onResult(extra as Result?)

                return
            }

            19 ->
            {
                (payload as Provider).callback().onError((extra as Wrapper).value)

                return
            }

            20 ->
            {
                (payload as Provider).callback().onError(extra as CallError?)

                return
            }


            21 ->
            {
                (payload as Provider).callback().onError(extra as TypedError<*>?)

                return
            }



            22 ->
            {

                FragmentManager.addObserverForBackInvoker(
                    payload as B_2?,
                    extra as BackCallback?
                )


                return
            }

            23 ->
            {

                val holder = payload as EventSinkHolder

                holder.sink.success(extra)

                return
            }

            24 ->
            {

                val holder = payload as EventSinkHolder

                holder.sink.success(extra)

                return
            }

            25 -> {


                // The releaser is released in finally, so it runs even when the runnable throws,
                // and the exception still propagates.
                val runnable = extra as Runnable

                val releaser = payload as Releaser

                try {
                    runnable.run()

                } finally {

                    releaser.release()
                }

                return
            }

            26 ->
            {

                run {

                    val job = payload as Job

                    val slot = extra as Slot

                    // Order matters: the slot is prepared first, then attached to the job, and
                    // onStarted runs last with the slot already set.
                    slot.prepare.run()

                    job.slot = slot

                    job.onStarted.run()

                }


                return
            }

            27 ->
            {

                run {

                    val registry = payload as Registry

                    val job = extra as Job
                    // All registry updates happen under the registry's lock so pending and running
                    // sets change together.
                    synchronized(registry) {
                        // The snapshot is copied before the job is added, so the loop below
                        // processes only jobs that were already running, not this one twice.
                        val alreadyRunning = HashSet(registry.runningJobs)
                        // The job moves from pending to running.
                        registry.pendingJobs.remove(job)
                        registry.runningJobs.add(job)
                        // When the job has no slot, no handle, or an inactive target, its key
                        // mapping is dropped if the slot has a key.
                        if (job.slot == null
                            || job.slot!!.handle == null
                            || !job.slot!!.handle.target.isActive()
                        ) {
                            if (job.slot?.key() != null) {
                                registry.jobsByKey.remove(job.slot?.key())
                            }
                        }
                        // The new job is processed first, then each previously running job.
                        registry.process(job)

                        for (runningJob in alreadyRunning) {
                            registry.process(runningJob)
                        }
                    }
                }

                return
            }



            28 ->
            {
                (payload as MethodResult).success((extra as ByteArrayOutputStream).toByteArray())

                return
            }


            else ->
            {
                val service=payload as JobInfoSchedulerService

                val params=extra as JobParameters?

                service.jobFinished(params, false)

                return
            }
        }
    }
}
