/*
 * Opens and writes to USB printers, running each device connect, write and disconnect on one
 * shared single-thread executor so they execute in submission order. The open device lives in
 * companion fields shared by all instances. Connecting by ids finds the attached device, then
 * either connects at once or registers a permission receiver and asks the system for access.
 * Results reach Flutter through posts to the main handler.
 */
package app.printer

import app.camera.DispatchRunnable
import app.dispatch.TaskDispatcher
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.hardware.usb.UsbDevice
import android.hardware.usb.UsbDeviceConnection
import android.hardware.usb.UsbEndpoint
import android.hardware.usb.UsbInterface
import android.hardware.usb.UsbManager
import android.os.Build
import android.os.Handler
import android.os.Looper
import io.flutter.plugin.common.MethodChannel
import java.util.LinkedHashSet
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import kotlin.jvm.internal.Ref
import usb.UsbCleanup

/**
 * Connects USB printers; each connection request runs on a shared single-thread executor.
 */
class UsbConnector(val context: Context) {

    val usbManager = context.getSystemService(Context.USB_SERVICE) as UsbManager
    val mainHandler = Handler(Looper.getMainLooper())
    var permissionReceiver: UsbPermissionReceiver? = null

    fun connect(device: UsbDevice, result: MethodChannel.Result) {
        // The key joins vendor and product id with a colon; for example, vendor 1155 and product
        // 22336 give 1155:22336.
        val key = "${device.vendorId}:${device.productId}"
        executor.execute(DispatchRunnable(key, this, device, result, 2))
    }

    /** Connects the attached device with these ids, asking the user's permission first if needed. */
    fun connect(vendorId: Int, productId: Int, result: MethodChannel.Result) {
        val device = usbManager.deviceList.values.firstOrNull { it.vendorId == vendorId && it.productId == productId }
        // When no attached device matches both ids, a ResultPost of kind 4 is posted and nothing
        // else happens.
        if (device == null) { mainHandler.post(ResultPost(result, 4)); return }
        if (usbManager.hasPermission(device)) { connect(device, result); return }
        // Any earlier permission receiver is dropped first, so only the newest request is
        // listening.
        unregisterReceiver()
        val receiver = UsbPermissionReceiver(this, device, result)
        permissionReceiver = receiver
        val filter = IntentFilter(UsbPermissionReceiver.ACTION)
        // From API 33 the receiver is registered as not exported, so other apps cannot send to it.
        // The pending intent below is aimed at this app's own package.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED) else context.registerReceiver(receiver, filter)
        // Mutable, so the system can add the grant extra.
        val flags = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_MUTABLE else 0
        usbManager.requestPermission(device, PendingIntent.getBroadcast(context, 0, Intent(UsbPermissionReceiver.ACTION).setPackage(context.packageName), flags))
    }

    /** Sends data to the bulk OUT endpoint of the open device, at most 16 KB a transfer. */
    fun write(data: ByteArray, result: MethodChannel.Result) = executor.execute {
        val conn = connection
        val ep = endpoint
        if (conn == null || ep == null) { mainHandler.post(ResultPost(result, 0)); return@execute }
        val offset = Ref.IntRef()
        try {
            // Sends in slices of up to 16384 bytes, advancing by the count actually sent. A
            // 40000-byte buffer goes as 16384, 16384 and 7232, and a short transfer is followed by
            // a slice starting at the first unsent byte.
            while (offset.element < data.size) {
                val chunk = data.copyOfRange(offset.element, minOf(data.size, offset.element + 16384))
                val sent = conn.bulkTransfer(ep, chunk, chunk.size, 5000)
                // A zero or negative count, as from a failure or the 5-second timeout, ends the
                // write and posts a task holding the offset reached.
                if (sent <= 0) { mainHandler.post(TaskDispatcher(6, result, offset)); return@execute }
                offset.element += sent
            }
            mainHandler.post(ResultPost(result, 1))
        } catch (e: Exception) { mainHandler.post(ErrorReportTask(result, e, 1)) }
    }

    /** This host leaves the open device, which is closed when no host is left. */
    fun disconnect(result: MethodChannel.Result) = executor.execute {
        pendingHosts.remove(this)
        if (pendingHosts.isEmpty()) UsbCleanup.release()
        mainHandler.post(ResultPost(result, 1))
    }

    fun unregisterReceiver() {
        permissionReceiver?.let {
            // Unregistering a receiver that is no longer registered throws
            // IllegalArgumentException, which is ignored. The field is cleared either way.
            try { context.unregisterReceiver(it) } catch (e: IllegalArgumentException) { }
            permissionReceiver = null
        }
    }

    companion object {
        val executor: ExecutorService = Executors.newSingleThreadExecutor(NamedThreadFactory(1))
        val pendingHosts = LinkedHashSet<UsbConnector>()
        var deviceKey: String? = null
        var endpoint: UsbEndpoint? = null
        var connection: UsbDeviceConnection? = null
        var usbInterface: UsbInterface? = null
    }
}
