/*
 * Takes a GATT connection for one address through a fixed chain: request a 512-byte MTU on
 * connect, discover services once the MTU callback arrives, then choose a characteristic to write
 * to. Each step posts its outcome to the scanner's GATT handler, and failures and disconnects post
 * tasks built around the timeout dispatcher. The chosen characteristic, possibly null, travels on
 * in a Ref wrapper together with the GATT object and address.
 */
package app.printer

import app.camera.DispatchRunnable
import app.dispatch.TaskDispatcher
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothProfile
import java.util.UUID
import kotlin.jvm.internal.Ref

/**
 * Handles the GATT connection lifecycle: requests the MTU, discovers services and
 * picks the requested writable characteristic, or else the first writable one.
 */
class GattCallback(
    val timeout: TaskDispatcher,
    val address: String,
    val serviceUuid: UUID?,
    val characteristicUuid: UUID?,
    val manager: BleScanner
) : BluetoothGattCallback() {

    override fun onConnectionStateChange(g: BluetoothGatt, status: Int, newState: Int) {
        when (newState) {
            BluetoothProfile.STATE_CONNECTED -> {
                // A SecurityException here stops the chain, since discovery only starts from
                // onMtuChanged.
                try { g.requestMtu(512) } catch (e: SecurityException) { BleScanner.gattHandler.post(GattErrorTask(timeout, 1)) }
            }
            BluetoothProfile.STATE_DISCONNECTED -> BleScanner.gattHandler.post(ConnectionTask(timeout, address, g, 11))
        }
    }

    override fun onMtuChanged(g: BluetoothGatt, mtu: Int, status: Int) {
        // The negotiated mtu and status are posted first, and discovery follows whatever the
        // status is.
        BleScanner.gattHandler.post(ChunkTask(mtu, status))
        try { g.discoverServices() } catch (e: SecurityException) { BleScanner.gattHandler.post(GattErrorTask(timeout, 0)) }
    }

    override fun onServicesDiscovered(g: BluetoothGatt, status: Int) {
        if (status != BluetoothGatt.GATT_SUCCESS) {
            BleScanner.gattHandler.post(CallbackTask(timeout, status, g, 0))
            return
        }

        var char: BluetoothGattCharacteristic? = null
        // The requested characteristic is taken only if it allows writes with or without response.
        // If it does not, or if either lookup misses, the scan below runs.
        g.getService(serviceUuid)
            ?.getCharacteristic(characteristicUuid)
            ?.let { c ->
                val flags = c.properties
                if ((flags and BluetoothGattCharacteristic.PROPERTY_WRITE) != 0 ||
                    (flags and BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE) != 0
                ) char = c
            }

        if (char == null) {
            // The fallback takes the first writable characteristic in service order. Both loops
            // stop at the first match, and char stays null if nothing is writable.
            for (svc in g.services) {
                for (c in svc.characteristics) {
                    val flags = c.properties
                    if ((flags and BluetoothGattCharacteristic.PROPERTY_WRITE) != 0 ||
                        (flags and BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE) != 0
                    ) {
                        char = c
                        break
                    }
                }
                if (char != null) break
            }
        }
        BleScanner.gattHandler.post(DispatchRunnable(timeout, Ref.ObjectRef<BluetoothGattCharacteristic>().apply { element = char }, g, address, 1))
    }

    override fun onCharacteristicWrite(g: BluetoothGatt, c: BluetoothGattCharacteristic, status: Int) {
        BleScanner.gattHandler.post(DeviceEvent(status))
    }
}
