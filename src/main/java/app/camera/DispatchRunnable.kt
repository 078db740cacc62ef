/*
 * Runs one of several unrelated jobs chosen by kind, unpacking four untyped slots (target,
 * argument, value, extra) into the types that branch expects. The branches finish a Bluetooth GATT
 * connection, open a USB printer interface, run a Firestore aggregation query, render PDF pages to
 * pixel buffers, reschedule work, forward errors and camera capture callbacks, or hand off to
 * Firebase plugin helpers. Several branches write shared static state on BleScanner or
 * UsbConnector. Results go back through main-thread handlers, TaskCompletionSources or callbacks
 * rather than a return value.
 */
package app.camera

import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.pdf.PdfRenderer
import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CaptureFailure
import android.hardware.camera2.CaptureRequest
import android.hardware.camera2.CaptureResult
import android.hardware.camera2.TotalCaptureResult
import android.hardware.usb.UsbConstants
import android.hardware.usb.UsbDevice
import android.hardware.usb.UsbEndpoint
import android.hardware.usb.UsbInterface
import android.os.Handler
import android.os.Looper
import android.os.ParcelFileDescriptor
import android.util.Log
import androidx.work.impl.WorkDatabase
import async.WorkQueue
import calls.MethodSpec
import capture.Holder
import channel.ErrorSink
import client.FirestoreClient
import camera.features.MutationResult
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.android.gms.tasks.Tasks
import common.WorkId
import continuation.TaskStep
import app.dispatch.TaskDispatcher
import features.AggregateHost
import features.AvgAggregate
import features.CountAggregate
import features.ErrorCode
import camera.features.NamedResource
import features.QueryException
import camera.features.SimpleList
import features.SumAggregate
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugins.firebase.analytics.FlutterFirebaseAnalyticsPlugin
import io.flutter.plugins.firebase.core.FlutterFirebaseCorePlugin
import io.flutter.plugins.firebase.core.GeneratedAndroidFirebaseCore
import io.flutter.plugins.firebase.firestore.FlutterFirebaseFirestorePlugin
import io.flutter.plugins.firebase.firestore.GeneratedAndroidFirebaseFirestore
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.nio.ByteBuffer
import java.util.concurrent.ExecutorService
import kotlin.jvm.internal.Ref
import marshal.ProtoMarshaller
import app.printer.BleLogger
import app.printer.BleScanner
import app.printer.ResultPost
import app.printer.StateForwarder
import app.printer.UsbConnector
import printing.PageFailed
import printing.PageReady
import printing.PrintHost
import proto.Aggregation
import proto.AggregationRequest
import proto.AggregationResponse
import proto.AverageAggregation
import proto.CountAggregation
import proto.FieldReference
import proto.FirestoreService
import proto.StructuredAggregation
import proto.SumAggregation
import scheduling.WorkScheduler
import scheduling.WorkSchedulers
import settings.WorkSettings
import streams.MethodKind
import usb.UsbCleanup

/**
 * The caller must supply values of exactly the types the chosen branch casts to, or run throws
 * ClassCastException. Any kind other than 0 to 12, including negative ones, falls through to the
 * capture-failure branch.
 */
class DispatchRunnable(val target: Any?, val argument: Any?, val value: Any?, val extra: Any?, val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            // Passes the three slots straight to the handler, and target must be a RequestHandler.
            0 -> {
                (target as RequestHandler).handle(
                    argument as FragmentTransitionDefaults,
                    value as ExecutorService,
                    extra as RequestCallback,
                )
            }
            // Completes a pending GATT connection. The dispatcher's queued run is cancelled first,
            // then ref.element decides whether the connection is torn down or published.
            1 -> {
                BleScanner.mainHandler.removeCallbacks(target as TaskDispatcher)
                val ref = argument as Ref.ObjectRef<*>
                val g = value as BluetoothGatt
                // A null element means no writable characteristic was found, so the GATT is
                // disconnected and closed and pendingConnects is left as it is; a
                // SecurityException from either call is ignored.
                if (ref.element == null) {
                    BleLogger.log("NO_CHARACTERISTIC", "No writable characteristic found")
                    try {
                        g.disconnect()
                        g.close()
                    } catch (e: SecurityException) {}
                } else {
                    BleScanner.gatt = g
                    BleScanner.deviceAddress = extra as String
                    val characteristic = ref.element as BluetoothGattCharacteristic
                    BleScanner.characteristic = characteristic
                    // true when the characteristic supports only write without response
                    BleScanner.writeWithoutResponse = (characteristic.properties
                        and BluetoothGattCharacteristic.PROPERTY_WRITE) == 0 &&
                        (characteristic.properties and
                        BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE) != 0
                    // Each scanner waiting on this connection is moved into connectedScanners,
                    // gets success(null) on its result and then a "connected" state callback. The
                    // list is cleared only after the loop, so none is skipped.
                    for ((sc, r) in BleScanner.pendingConnects) {
                        BleScanner.connectedScanners.add(sc)
                        r.success(null)
                        sc.stateCallback?.invoke("connected")
                    }
                    BleScanner.pendingConnects.clear()
                    BleScanner.pendingAddress = null
                }
            }
            // Opens a USB printer for host, keyed by target. It either reuses an open connection
            // to the same key, refuses while other hosts are registered on a live connection, or
            // drops the old state and opens the device afresh. Each outcome posts a ResultPost
            // with a different code on the host's main handler.
            2 -> {
                val key = target as String
                val result = extra as MethodChannel.Result
                val host = argument as UsbConnector
                if (UsbConnector.deviceKey == key && UsbConnector.connection != null) {
                    UsbConnector.pendingHosts.add(host)
                    host.mainHandler.post(ResultPost(host, result, 3))
                } else if (UsbConnector.pendingHosts.isNotEmpty() &&
                    UsbConnector.pendingHosts.any { it !== host } &&
                    UsbConnector.connection != null
                ) {
                    host.mainHandler.post(ResultPost(result, 5))
                } else {
                    // Old connection state and registered hosts are discarded before the new
                    // device is opened, so hosts of the previous device are not carried over.
                    UsbCleanup.release()
                    UsbConnector.pendingHosts.clear()
                    val dev = value as UsbDevice
                    val conn = host.usbManager.openDevice(dev)
                    val handler = host.mainHandler
                    if (conn == null) {
                        handler.post(ResultPost(result, 6))
                    } else {
                        var iface: UsbInterface? = null
                        var ep: UsbEndpoint? = null
                        // first printer-class interface that has a bulk OUT endpoint
                        search@ for (i in 0 until dev.interfaceCount) {
                            val candidate = dev.getInterface(i)
                            if (candidate.interfaceClass != UsbConstants.USB_CLASS_PRINTER) continue
                            for (j in 0 until candidate.endpointCount) {
                                val p = candidate.getEndpoint(j)
                                if (p.direction == UsbConstants.USB_DIR_OUT && p.type == UsbConstants.USB_ENDPOINT_XFER_BULK) {
                                    iface = candidate
                                    ep = p
                                    // The labelled break leaves both loops at the first match, so
                                    // later interfaces are not examined.
                                    break@search
                                }
                            }
                        }
                        if (iface != null && ep != null) {
                            // With force set to true, claimInterface detaches a kernel driver that
                            // holds the interface. The shared UsbConnector fields and the host are
                            // set, and code 0 is posted, only after a successful claim.
                            if (conn.claimInterface(iface, true)) {
                                UsbConnector.connection = conn
                                UsbConnector.usbInterface = iface
                                UsbConnector.endpoint = ep
                                UsbConnector.deviceKey = key
                                UsbConnector.pendingHosts.add(host)
                                handler.post(ResultPost(host, result, 0))
                            } else {
                                // Both failure paths close the connection before posting, with
                                // code 8 when the claim is refused and code 7 when no matching
                                // interface exists, so the device is not left open.
                                conn.close()
                                handler.post(ResultPost(result, 8))
                            }
                        } else {
                            conn.close()
                            handler.post(ResultPost(result, 7))
                        }
                    }
                }
            }
            3 -> {
                val cr = target as ErrorSink
                // Passes argument and value, both possibly null, and extra unchanged to the sink
                // channel's error call.
                cr.channel.error(argument as String?, value as String?, extra)
            }
            // Runs an aggregation query and completes tcs from its outcome. If the remote layer is
            // not dispatch-ready, the task fails at once with a QueryException of UNAVAILABLE and
            // no request is built.
            4 -> {
                val i = target as FirestoreClient
                val m = argument as MutationResult
                val q = value as SimpleList
                val tcs = extra as TaskCompletionSource<Any?>
                val remote = i.engine.remote
                val aggTask = if (remote.dispatchReady) {
                    val s = remote.dispatchState
                    val st = s.backend
                    // The query target is built once from m.seed and cached on m. Locking on m
                    // keeps two concurrent dispatches from building it twice.
                    val d = synchronized(m) {
                        if (m.cache == null) m.cache = m.build(m.seed)
                        m.cache
                    }
                    val dv = st.prepare(d)
                    val gm = HashMap<String, Any>()
                    val qValue = StructuredAggregation.newBuilder()
                    val structured = dv.structuredQuery()
                    qValue.d()
                    StructuredAggregation.setStructuredQuery(qValue.b as StructuredAggregation, structured)
                    // Aggregates are deduplicated by key, and index grows only for kept entries,
                    // so aliases stay consecutive. Example: keys K1, K2, K1 yield aggregate_1 for
                    // K1 and aggregate_2 for K2, and gm maps each alias back to its key.
                    val aggs = ArrayList<Aggregation>()
                    val seenIds = HashSet<Any>()
                    var index = 1
                    for (a in q as ArrayList<NamedResource>) {
                        if (seenIds.contains(a.key)) continue
                        val id = a.key
                        seenIds.add(id)
                        val alias = "aggregate_$index"
                        gm[alias] = id
                        val t = Aggregation.newBuilder()
                        // A field reference is built for every aggregate, though only sum and
                        // average attach it; count uses the default CountAggregation.
                        val fieldBuilder = FieldReference.newBuilder()
                        val path = a.fieldPath()
                        fieldBuilder.d()
                        FieldReference.setFieldPath(fieldBuilder.b as FieldReference, path)
                        val field = fieldBuilder.b() as FieldReference
                        // Any other aggregate type throws RuntimeException. It escapes run before
                        // any listener is attached to tcs.
                        when (a) {
                            is CountAggregate -> {
                                val count = CountAggregation.defaultInstance()
                                t.d()
                                Aggregation.setCount(t.b as Aggregation, count)
                            }
                            is SumAggregate -> {
                                val sb = SumAggregation.newBuilder()
                                sb.d()
                                SumAggregation.setField(sb.b as SumAggregation, field)
                                val sv = sb.b() as SumAggregation
                                t.d()
                                Aggregation.setSum(t.b as Aggregation, sv)
                            }
                            is AvgAggregate -> {
                                val sb = AverageAggregation.newBuilder()
                                sb.d()
                                AverageAggregation.setField(sb.b as AverageAggregation, field)
                                val sv = sb.b() as AverageAggregation
                                t.d()
                                Aggregation.setAverage(t.b as Aggregation, sv)
                            }
                            else -> throw RuntimeException("Unsupported aggregation")
                        }
                        t.d()
                        Aggregation.setAlias(t.b as Aggregation, alias)
                        aggs.add(t.b() as Aggregation)
                        index++
                    }
                    qValue.d()
                    StructuredAggregation.addAggregations(qValue.b as StructuredAggregation, aggs)
                    val v2 = qValue.b() as StructuredAggregation
                    val av = AggregationRequest.newBuilder()
                    val parent = dv.parent()
                    av.d()
                    AggregationRequest.setParent(av.b as AggregationRequest, parent)
                    av.d()
                    AggregationRequest.setStructuredAggregationQuery(av.b as AggregationRequest, v2)
                    val rpcInfo = s.rpc
                    // the method descriptor is created once and cached
                    var rpcClient = FirestoreService.aggregationMethod
                    if (rpcClient == null) {
                        // Double-checked locking on the service class: the field is read again
                        // inside the lock, so threads that race past the first null test still
                        // build and store a single descriptor.
                        synchronized(FirestoreService::class.java) {
                            rpcClient = FirestoreService.aggregationMethod
                            if (rpcClient == null) {
                                val builder = MethodSpec.newBuilder()
                                // Declared as server-streaming, with request and response
                                // marshallers built from the default message instances.
                                builder.type = MethodKind.SERVER_STREAMING
                                builder.fullName = MethodSpec.fullName("google.firestore.v1.Firestore", "RunAggregationQuery")
                                builder.sampledToLocalTracing = true
                                val req = AggregationRequest.defaultInstance()
                                builder.request = ProtoMarshaller(req)
                                val resp = AggregationResponse.defaultInstance()
                                builder.response = ProtoMarshaller(resp)
                                rpcClient = builder.build()
                                FirestoreService.aggregationMethod = rpcClient
                            }
                        }
                    }
                    val rpcRequest = av.b() as AggregationRequest
                    val tcsRpc = TaskCompletionSource<Any?>()
                    // The call waits for the provider's channel task, then continues on the
                    // provider queue's executor with TaskStep kind 2. A listener on the slot
                    // executor then receives rpcInfo, tcsRpc and the request, so tcsRpc links that
                    // call to the result step below.
                    val provider = rpcInfo.callProvider
                    (provider.channelTask as Task<Any?>).continueWithTask(
                        (provider.queue as WorkQueue).executor,
                        TaskStep<Task<Any?>>(2, provider, rpcClient)
                    ).addOnCompleteListener(rpcInfo.slot.executor, com.google.firebase.storage.u_2(rpcInfo, tcsRpc, rpcRequest))
                    // The result step runs on the work queue's executor and receives gm, the
                    // alias-to-key map built above.
                    tcsRpc.task.continueWith(s.workQueue.executor, TaskStep(1, s, gm))
                } else {
                    Tasks.forException<Any?>(
                        QueryException(
                            "Failed to get result from server.",
                            ErrorCode.UNAVAILABLE
                        )
                    )
                }
                // Both the success and failure listeners are built around tcs, whichever branch
                // produced aggTask, including the immediate UNAVAILABLE failure.
                aggTask.addOnSuccessListener(com.google.firebase.storage.r_2(1, tcs))
                    .addOnFailureListener(com.google.firebase.storage.s_2(1, tcs))
            }
            // Kinds 5 to 8 only unpack the slots and pass them, in order, to static helpers on the
            // Firebase plugin classes, so the slot order must match each helper's parameters.
            5 -> {
                val cls = target as FlutterFirebaseAnalyticsPlugin
                val s2 = argument as String
                val appName = value as String
                val tc = extra as TaskCompletionSource<Any?>
                FlutterFirebaseAnalyticsPlugin.r(cls, s2, appName, tc)
            }
            6 -> {
                val cls = target as FlutterFirebaseCorePlugin
                val opts = argument as GeneratedAndroidFirebaseCore.CoreFirebaseOptions
                val s2 = value as String
                val tc = extra as TaskCompletionSource<Any?>
                FlutterFirebaseCorePlugin.k(cls, opts, s2, tc)
            }
            7 -> {
                val app = target as GeneratedAndroidFirebaseFirestore.FirestorePigeonFirebaseApp
                val s2 = argument as String
                val res = value as GeneratedAndroidFirebaseFirestore.Result<*>
                val opts = extra as GeneratedAndroidFirebaseFirestore.PigeonGetOptions
                FlutterFirebaseFirestorePlugin.Q(app, s2, res, opts)
            }
            8 -> {
                val host = target as AggregateHost
                val src = argument as GeneratedAndroidFirebaseFirestore.AggregateSource
                val specs = value as List<*>
                val res = extra as GeneratedAndroidFirebaseFirestore.Result<*>
                FlutterFirebaseFirestorePlugin.M(host, src, specs, res)
            }
            // Cancels the spec id on every scheduler first, then schedules through the same list
            // with the settings and database, so scheduling starts only after every cancel has
            // run.
            9 -> {
                val works = target as List<WorkScheduler>
                for (w in works) w.cancel((argument as WorkId).specId)
                val clock = value as WorkSettings
                val workSpecDao = extra as WorkDatabase
                WorkSchedulers.schedule(clock, workSpecDao, works)
            }
            // Rasterizes PDF bytes page by page. PdfRenderer needs a file descriptor, so the bytes
            // are written to a temp file in the cache dir and its input stream's descriptor is
            // duplicated.
            10 -> {
                val data = argument as ByteArray
                val scale = extra as Double
                val pigeonApi = target as PrintHost
                var error: String? = null
                // Held outside the try, so that a failed job closes them and deletes the cache file.
                var tempFile: File? = null
                var fs: FileInputStream? = null
                var pfd: ParcelFileDescriptor? = null
                try {
                    tempFile = File.createTempFile("printing", null, pigeonApi.context.cacheDir)
                    val out = FileOutputStream(tempFile)
                    out.write(data)
                    out.close()
                    fs = FileInputStream(tempFile)
                    pfd = ParcelFileDescriptor.dup(fs.fd)
                    val renderer = PdfRenderer(pfd)
                    // The file is deleted as soon as the renderer is open, because the open
                    // descriptor keeps it readable. A failed delete is only logged.
                    if (!tempFile.delete()) Log.e("PDF", "Unable to delete temporary file")
                    // When pages is null, every page is rendered in order. Otherwise its entries
                    // are page indices, so [2, 0] renders the third page and then the first.
                    val pages = value as ArrayList<Int>?
                    val total = pages?.size ?: renderer.pageCount
                    for (i in 0 until total) {
                        val page = renderer.openPage(if (pages == null) i else pages[i])
                        // Sizes are truncated by toInt: a 612 by 792 page gives 1224 by 1584 at
                        // scale 2.0 and 306 by 396 at scale 0.5.
                        val w = (page.width * scale).toInt()
                        val h = (page.height * scale).toInt()
                        val mat = Matrix().apply { setScale(scale.toFloat(), scale.toFloat()) }
                        val bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
                        page.render(bmp, null, mat, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY)
                        // PdfRenderer allows only one open page at a time, so each page is closed
                        // before the next openPage.
                        page.close()
                        // ARGB_8888 uses 4 bytes per pixel, so 1224 by 1584 needs 7,755,264 bytes.
                        // The bitmap is recycled once its pixels are copied, so only the buffer
                        // goes to PageReady.
                        val bb = ByteBuffer.allocate(4 * w * h)
                        bmp.copyPixelsToBuffer(bb)
                        bmp.recycle()
                        Handler(Looper.getMainLooper()).post(PageReady(pigeonApi, bb, w, h))
                    }
                    renderer.close()
                    fs.close()
                } catch (e: IOException) {
                    // Only IOException is caught. It records the message and releases whatever was
                    // opened, including the temp file if it still exists.
                    e.printStackTrace()
                    error = e.message
                    pfd?.close(); fs?.close(); tempFile?.delete()
                }
                // Posted on both paths after the last PageReady, with error null when every page
                // was rendered.
                Handler(Looper.getMainLooper()).post(PageFailed(pigeonApi, error, 0))
            }
            // Kinds 11 and 12 and all other values forward to the holder's capture callback as
            // completed, progressed or failed. The slots must carry the session, the request and
            // the matching result or failure.
            11 -> {
                val h = target as Holder
                val cb = h.callback as CameraCaptureSession.CaptureCallback
                cb.onCaptureCompleted(argument as CameraCaptureSession, value as CaptureRequest, extra as TotalCaptureResult)
            }
            12 -> {
                val h = target as Holder
                val cb = h.callback as CameraCaptureSession.CaptureCallback
                cb.onCaptureProgressed(argument as CameraCaptureSession, value as CaptureRequest, extra as CaptureResult)
            }
            else -> {
                val h = target as Holder
                val cb = h.callback as CameraCaptureSession.CaptureCallback
                cb.onCaptureFailed(argument as CameraCaptureSession, value as CaptureRequest, extra as CaptureFailure)
            }
        }
    }
}
