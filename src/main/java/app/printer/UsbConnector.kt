package app.printer

import app.camera.DispatchRunnable
import android.content.Context
import android.hardware.usb.UsbDevice
import android.hardware.usb.UsbDeviceConnection
import android.hardware.usb.UsbEndpoint
import android.hardware.usb.UsbInterface
import android.hardware.usb.UsbManager
import android.os.Handler
import android.os.Looper
import io.flutter.plugin.common.MethodChannel
import java.util.LinkedHashSet
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Connects USB printers; each connection request runs on a shared single-thread executor.
 */
class UsbConnector(val context: Context) {

    val usbManager = context.getSystemService(Context.USB_SERVICE) as UsbManager
    val mainHandler = Handler(Looper.getMainLooper())
    var permissionReceiver: UsbPermissionReceiver? = null

    /**
     * Requests are keyed by vendor and product id, and every request goes to one shared executor
     * thread, so they run one after another.
     */
    fun connect(device: UsbDevice, result: MethodChannel.Result) {
        val key = "${device.vendorId}:${device.productId}"
        executor.execute(DispatchRunnable(key, this, device, result, 2))
    }

    /**
     * Does nothing when no receiver is held. An IllegalArgumentException for a receiver that is
     * already unregistered is ignored, and the field is cleared either way.
     */
    fun unregisterReceiver() {
        permissionReceiver?.let {
            try { context.unregisterReceiver(it) } catch (e: IllegalArgumentException) { }
            permissionReceiver = null
        }
    }

    /**
     * These fields are shared by every UsbConnector instance.
     */
    companion object {
        val executor: ExecutorService = Executors.newSingleThreadExecutor(NamedThreadFactory(1))
        val pendingDeviceKeys = LinkedHashSet<String>()
        var deviceKey: String? = null
        var endpoint: UsbEndpoint? = null
        var connection: UsbDeviceConnection? = null
        var usbInterface: UsbInterface? = null
    }
}
