/*
 * Handles classic Bluetooth discovery broadcasts. Each found device whose address is not yet
 * listed is added to the manager's device list, and a task is posted to the main handler. The
 * finished broadcast ends discovery.
 */
package app.printer

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class BtDiscoveryReceiver(val manager: BtClassicManager) : BroadcastReceiver() {
    override fun onReceive(ctx: Context, intent: Intent) {
        when (intent.action) {
            BluetoothDevice.ACTION_FOUND -> {
                @Suppress("DEPRECATION")
                val device = intent.getParcelableExtra<BluetoothDevice>(BluetoothDevice.EXTRA_DEVICE)
                if (device != null) {
                    val addr = device.address
                    val list = manager.devices
                    // Devices are keyed by address, so repeated ACTION_FOUND broadcasts for one
                    // device add it only once.
                    if (list == null || list.isEmpty() || !list.any { it["address"] == addr }) {
                        // The address stands in for the name when the name is null or reading it
                        // throws SecurityException.
                        val name = try { device.name } catch (e: SecurityException) { null }
                        manager.devices.add(mapOf("name" to (name ?: addr), "address" to addr))
                        manager.mainHandler.post(ConnectionTask(manager, 2))
                    }
                }
            }
            // When discovery finishes, manager.stopDiscovery() is called.
            BluetoothAdapter.ACTION_DISCOVERY_FINISHED -> manager.stopDiscovery()
        }
    }
}
