/*
 * Clears UsbConnector's shared USB fields; after the first call connection is null, so later calls
 * return at once.
 */
package usb

import app.printer.UsbConnector

object UsbCleanup {
    /** Releases the claimed interface, closes the open USB device and forgets both. */
    fun release() {
        val conn = UsbConnector.connection ?: return
        // The interface is released through the connection, so this has to come before close.
        UsbConnector.usbInterface?.let { conn.releaseInterface(it) }
        conn.close()
        UsbConnector.connection = null
        UsbConnector.usbInterface = null
        UsbConnector.endpoint = null
        UsbConnector.deviceKey = null
    }
}
