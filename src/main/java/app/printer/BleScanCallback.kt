/*
 * Records each newly seen BLE device in the scanner's device list and posts follow-up work to the
 * main handler. Scan failures are posted there with their error code.
 */
package app.printer

import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanResult

class BleScanCallback(val manager: BleScanner) : ScanCallback() {

    override fun onScanResult(type: Int, result: ScanResult) {
        val device = result.device
        val addr = device.address
        val list = manager.devices
        if (list != null && !list.isEmpty() && list.any { it["deviceId"] == addr }) return
        // If the name is missing or reading it throws SecurityException, the address is used as
        // the name.
        val name = try { device.name } catch (e: SecurityException) { null }
        manager.devices.add(mapOf("deviceId" to addr, "name" to (name ?: addr)))
        BleScanner.mainHandler.post(ScanTimeoutTask(manager, 1))
    }

    override fun onScanFailed(code: Int) {
        BleScanner.mainHandler.post(DispatchTask(manager, code, 0))
    }
}
