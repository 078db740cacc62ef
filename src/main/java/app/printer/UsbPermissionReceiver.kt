/*
 * Handles the answer to one USB permission request. It unregisters itself, then connects the
 * device if access was granted, or posts a ResultPost of kind 9 otherwise.
 */
package app.printer

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.hardware.usb.UsbDevice
import io.flutter.plugin.common.MethodChannel

/** Receives the USB permission dialog response. */
class UsbPermissionReceiver(
    val manager: UsbConnector,
    val device: UsbDevice,
    val result: MethodChannel.Result
) : BroadcastReceiver() {

    override fun onReceive(ctx: Context, intent: Intent) {
        if (intent.action != ACTION) return
        // Unregistering first makes the receiver one-shot, so a repeated broadcast is not
        // delivered to it again.
        manager.unregisterReceiver()
        val granted = intent.getBooleanExtra(android.hardware.usb.UsbManager.EXTRA_PERMISSION_GRANTED, false)
        if (granted) {
            manager.connect(device, result)
        } else {
            manager.mainHandler.post(ResultPost(result, 9))
        }
    }

    companion object { const val ACTION = "com.elriztechnology.unified_esc_pos_printer.USB_PERMISSION" }
}
