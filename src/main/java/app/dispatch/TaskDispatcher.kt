/*
 * Bundles many small, unrelated jobs into one Runnable. The opcode picks the branch, and payload
 * and argument hold the two objects it casts and acts on, so each opcode must be paired with
 * objects of the right types or run throws ClassCastException. The branches cover surface setup
 * for a FrameProcessor, printer connection timeouts and error replies over a MethodChannel,
 * one-shot result providers and queues, thread setup, and commands guarded by a semaphore or
 * cleanup. They also handle audio source state changes and hand-offs to task, messaging and
 * billing library code. An instance acts only on the objects it was built with.
 */
package app.dispatch

import app.camera.ConfigHolder
import app.camera.ConfigStore
import app.camera.CaptureConfig
import app.camera.EventWrapper

import recorder.AudioRecordCallback
import logging.Logger2

import registry.RegistrationBase
import registry.Registration

import video.RecorderState
import video.ObserverEntry
import video.Controller
import video.FrameEvent
import video.SurfaceTarget
import video.EventTarget

import processing.FrameProcessor
import processing.TextureReleaseListener

import android.bluetooth.BluetoothGatt
import android.graphics.SurfaceTexture
import android.os.StrictMode
import android.view.Surface

import app.printer.BleScanner
import app.printer.BleLogger

import task.TaskCleanup

import com.amazon.device.iap.model.RequestId
import com.google.android.gms.common.internal.Preconditions
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.firebase.messaging.r_2
import com.google.firebase.storage.G_2
import com.google.firebase.storage.z_2
import com.revenuecat.purchases.amazon.handler.ProductDataHandler
import com.revenuecat.purchases.amazon.handler.UserDataHandler
import com.revenuecat.purchases.common.Dispatcher
import com.revenuecat.purchases.google.BillingWrapper

import cache.CacheHolder

import executor.SerialExecutor
import consumers.ResultListener
import tasks.TaskHolder
import groups.ReceiverSet
import billing.BillingRequest
import functional.EventConsumer

import graphics.ThreadUtil
import session.StateUtil

import components.ResultProvider
import components.ResultQueue

import concurrent.ThreadTask
import concurrent.TaskSource
import concurrent.SemaphoreTask

import future.TaskResolver
import future.TaskCompleter

import provider.ResultCallback
import provider.ResultValue

import events.EventPayload
import events.EventSource

import audio.AudioRecordingState
import audio.AudioException
import audio.ReleaseTask

import encoder.ExecutorRegistry

import io.flutter.plugin.common.MethodChannel

import java.io.IOException
import java.util.ArrayList
import java.util.HashMap
import java.util.HashSet
import java.util.concurrent.Callable
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.Semaphore
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference

import kotlin.jvm.internal.Ref

/**
 * Runs one of several small tasks on [payload] and [argument], chosen by [opcode].
 */
class TaskDispatcher(
    val opcode: Int,
    val payload: Any?,
    val argument: Any?,
) : Runnable {
    override fun run() {
        when (opcode) {
            0 -> {
                // The consumer is read from the AtomicReference at run time, so a consumer stored
                // after construction still receives the wrapped output.
                val output = payload as SurfaceOutput
                ((argument as AtomicReference<*>).get() as EventConsumer).accept(EventWrapper(output))
            }
            1 -> {
                val processor = payload as FrameProcessor
                // The input count is raised first, ahead of the initialization and GL-thread
                // checks below.
                processor.inputSurfaceCount++
                val request = argument as CaptureConfig
                val renderer = processor.renderer
                // The renderer must be initialized and this must run on its GL thread, because the
                // SurfaceTexture below is built on one of its texture ids.
                ThreadUtil.checkInitialized(renderer.initialized as AtomicBoolean, true)
                ThreadUtil.checkGlThread(renderer.glThread as Thread)
                val auxiliary = request.isAuxiliary
                // Example: an auxiliary request gets a texture on auxiliaryTextureId, stored in
                // auxiliaryTexture. Any other request uses mainTextureId and also gets the
                // frame-available listener, so only the main texture drives frame callbacks on
                // processor.handler.
                val textureId = if (auxiliary) renderer.auxiliaryTextureId else renderer.mainTextureId
                val texture = SurfaceTexture(textureId)
                val size = request.resolution
                texture.setDefaultBufferSize(size.width, size.height)
                val surface = Surface(texture)
                val releaseListener = TextureReleaseListener(processor, texture, surface)
                request.provideSurface(surface, processor.executor, releaseListener)
                if (auxiliary) {
                    processor.auxiliaryTexture = texture
                } else {
                    processor.mainTexture = texture
                    texture.setOnFrameAvailableListener(processor, processor.handler)
                }
            }
            2 -> {
                val processor = argument as FrameProcessor
                val executor = processor.executor
                val output = payload as SurfaceOutput
                // The output's surface is fetched on the processor's executor, then registered
                // with the renderer and kept in outputSurfaces under its output.
                val surface = output.getSurface(executor, ResultListener(2, processor, output))
                processor.renderer.registerOutputSurface(surface)
                processor.outputSurfaces.put(output, surface)
            }
            3 -> {
                val gattRef = argument as Ref.ObjectRef<*>
                // Acts only if BleScanner's pending address still equals the one this timeout was
                // built with, so a timeout from an older attempt leaves a newer one alone. Null
                // gatt refs skip both calls.
                if (BleScanner.pendingAddress == payload as String?) {
                    BleLogger.log("TIMEOUT", "BLE connection timed out")
                    // A SecurityException from either call is caught, so a missing permission does
                    // not escape run. If disconnect throws, close is skipped.
                    try {
                        (gattRef.element as BluetoothGatt?)?.disconnect()
                        (gattRef.element as BluetoothGatt?)?.close()
                    } catch (e: SecurityException) {
                        // Without the Bluetooth permission the connection is left as it is.
                    }
                }
            }
            // Opcodes 4 to 6 report failures back through MethodChannel.Result.error with a code,
            // a message and details. Opcode 6 puts the IntRef's offset in the message and passes
            // no details.
            4 -> (payload as MethodChannel.Result).error("WRITE_FAILED", "Bluetooth Classic write failed", (argument as IOException).message)
            5 -> (payload as MethodChannel.Result).error("PERMISSION_DENIED", "Bluetooth connect permission denied", (argument as SecurityException).message)
            6 -> (payload as MethodChannel.Result).error("WRITE_FAILED", "USB bulkTransfer failed at offset " + (argument as Ref.IntRef).element, null)
            7 -> {
                val provider = payload as ResultProvider
                val value = argument as ResultValue
                // Any delegate other than EMPTY means a value was already provided, so a second
                // call throws.
                if (provider.delegate !== ResultProvider.EMPTY) {
                    throw IllegalStateException("provide() can be called only once.")
                }
                val callback: ResultCallback?
                synchronized(provider) {
                    callback = provider.pendingCallback
                    provider.pendingCallback = null
                    provider.delegate = value
                }
                callback!!.onProvided(value)
            }
            8 -> {
                val queue = payload as ResultQueue
                val value = argument as ResultValue
                // While values is null, the raw ResultValue is kept in pending. Once values
                // exists, the unwrapped value.get() is stored instead. Both paths run under the
                // queue's lock.
                synchronized(queue) {
                    if (queue.values == null) {
                        queue.pending.add(value)
                    } else {
                        queue.values.add(value.get())
                    }
                }
            }
            // Only the entry's key is used, as the EventSource that receives the payload.
            9 -> ((payload as Map.Entry<*, *>).key as EventSource).dispatch(argument as EventPayload)
            10 -> {
                val task = payload as ThreadTask
                // Priority and, if present, the StrictMode policy are set on the current thread
                // before the wrapped Runnable runs. They stay on that thread afterwards.
                android.os.Process.setThreadPriority(task.priority)
                val policy = task.threadPolicy
                if (policy != null) {
                    StrictMode.setThreadPolicy(policy)
                }
                (argument as Runnable).run()
            }
            11 -> {
                val callable = payload as Callable<*>
                // The callable's result, or any Exception it throws, resolves the holder's future.
                // Errors are not caught and leave run.
                val resolver: TaskResolver = (argument as TaskHolder).future as TaskSource
                try {
                    resolver.set(callable.call())
                } catch (e: Exception) {
                    resolver.setException(e)
                }
            }
            12 -> {
                val command = argument as Runnable
                val task = payload as SemaphoreTask
                // The finally block releases the permit and schedules the next task even when the
                // command throws.
                val semaphore = task.semaphore as Semaphore
                try {
                    command.run()
                } finally {
                    semaphore.release()
                    task.scheduleNext()
                }
            }
            13 -> {
                // The collected set is not used any further.
                val set: MutableSet<Any?> = HashSet()
                val receiverSet = payload as ReceiverSet?
                if (receiverSet != null) {
                    set.addAll(receiverSet.receivers)
                }
                (argument as ConfigHolder).store as ConfigStore
            }
            14 -> (payload as SerialExecutor).execute(argument as Runnable)
            15 -> (payload as EventTarget).frameConsumer.accept(argument as FrameEvent)
            16 -> {
                val controller = payload as Controller
                val token = controller.activeToken
                // Refreshes only when the argument is, by identity, still the controller's
                // activeToken. A stale token does nothing.
                if ((argument as PendingToken) === token) {
                    controller.refresh()
                }
            }
            17 -> {
                val entry = payload as ObserverEntry
                val registration: RegistrationBase = argument as Registration
                (registration.owner.observers as ArrayList<Any?>).remove(entry)
                registration.activeObservers.remove(entry)
            }
            18 -> {
                val target = (payload as SurfaceBinding).target as SurfaceTarget
                val surface = argument as Surface
                target.output.setSurface(surface)
            }
            19 -> {
                val command = payload as Runnable
                val cleanup = argument as TaskCleanup
                try {
                    command.run()
                } finally {
                    // next is called whether or not the command throws.
                    cleanup.next()
                }
            }
            20 -> {
                val callback = payload as AudioRecordCallback
                val error = argument as Throwable
                // Every error is logged, but only an AudioException reaches the callback's
                // errorListener.
                Logger2.warn("Recorder", "Error occurred after audio source started.", error)
                if (error is AudioException) {
                    (callback.errorListener as ResultListener).accept(error)
                }
            }
            21 -> {
                val source = payload as AudioRecordingState
                // Ordinal 0 or 1 replaces the provider, and only when it differs by identity.
                // Ordinal 2 throws AssertionError, and any other ordinal does nothing.
                val stateIndex = StateUtil.ordinalOf(source.state)
                if (stateIndex != 0 && stateIndex != 1) {
                    if (stateIndex == 2) {
                        throw AssertionError("AudioSource is released")
                    }
                } else {
                    val current = source.provider
                    val provider = argument as ExecutorRegistry
                    if (current !== provider) {
                        source.updateProvider(provider)
                    }
                }
            }
            22 -> {
                val completer = argument as TaskCompleter
                val source = payload as AudioRecordingState
                try {
                    // Teardown runs only from ordinal 0 or 1. The released flag's getAndSet makes
                    // the stream release get queued just once, then cleanUp runs and the state
                    // moves to 3. The completer gets null otherwise too, and any Throwable fails
                    // it.
                    val stateIndex = StateUtil.ordinalOf(source.state)
                    if (stateIndex == 0 || stateIndex == 1) {
                        source.updateProvider(null)
                        source.monitor.stopped.getAndSet(true)
                        val stream = source.stream
                        if (!stream.released.getAndSet(true)) {
                            val releaseTask = ReleaseTask(stream, 3)
                            stream.executor.execute(releaseTask)
                        }
                        source.cleanUp()
                        source.moveToState(3)
                    }
                    completer.set(null)
                } catch (e: Throwable) {
                    completer.setException(e)
                }
            }
            23 -> {
                val amplitude = (payload as AudioRecordingState).amplitude
                ((argument as AudioRecordCallback).state as RecorderState).audioAmplitude = amplitude
            }
            24 -> {
                val completionSource = argument as TaskCompletionSource<Any?>
                val task = payload as r_2
                try {
                    // The result of c(), or any Exception it throws, completes the
                    // TaskCompletionSource.
                    completionSource.setResult(task.c())
                } catch (e: Exception) {
                    completionSource.setException(e)
                }
            }
            25 -> {
                val listeners = payload as G_2
                val listener = argument
                // A null listener fails here before the lock is taken. Otherwise it is removed
                // from the map, the queue and CacheHolder under one lock.
                Preconditions.checkNotNull(listener)
                synchronized((listeners.e as z_2).a_5) {
                    (listeners.d as HashMap<Any?, Any?>).remove(listener)
                    (listeners.c as ConcurrentLinkedQueue<Any?>).remove(listener)
                    CacheHolder.INSTANCE.remove(listener)
                }
            }
            // Opcodes 26 to 28 and the default branch pass payload and argument to static methods
            // of the named library classes. Any opcode not matched above goes to BillingWrapper.d.
            26 -> ProductDataHandler.a(payload as ProductDataHandler, argument as RequestId)
            27 -> UserDataHandler.a(payload as UserDataHandler, argument as RequestId)
            28 -> Dispatcher.a(payload as Runnable, argument as Dispatcher)
            else -> BillingWrapper.d(payload as BillingRequest, argument as BillingWrapper)
        }
    }

    /**
     * Builds opcode 2 with output in payload and processor in argument, the order that branch
     * casts them in.
     */
    constructor(
        processor: FrameProcessor,
        output: SurfaceOutput,
    ) : this(2, output, processor)
}
