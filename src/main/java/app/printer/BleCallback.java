/*
 * Sends a BLE write in chunks. next() polls one chunk from BleScanner.commandQueue and starts a
 * characteristic write. DeviceEvent calls next() again when that write completes, until the queue
 * is empty. finish() clears the shared queue and callback, then answers the caller once.
 */
package app.printer;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

import io.flutter.plugin.common.MethodChannel;

/** The BLE write in progress: its caller, with the chunks still to send in BleScanner.commandQueue. */
public final class BleCallback {
    public final MethodChannel.Result result;

    public BleCallback(MethodChannel.Result result) {
        this.result = result;
    }

    /** Sends the next chunk, or answers success when none is left. */
    public final void next() {
        byte[] chunk;
        // The queue is shared with BleScanner, so it is polled under BleScanner.lock.
        synchronized (BleScanner.lock) {
            chunk = BleScanner.commandQueue.poll();
        }
        BluetoothGatt gatt = BleScanner.gatt;
        BluetoothGattCharacteristic c = BleScanner.characteristic;
        // An empty queue means every chunk has been written, so the write ends with success.
        if (chunk == null) {
            finish(null, null);
        } else {
            boolean sent;
            try {
                // The write type follows BleScanner.writeWithoutResponse and is set before each
                // chunk.
                c.setWriteType(BleScanner.writeWithoutResponse ? BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE
                        : BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
                c.setValue(chunk);
                // Returns false when the write could not be started; on true, the next step waits
                // for DeviceEvent.
                sent = gatt.writeCharacteristic(c);
            } catch (SecurityException e) {
                // A missing permission is handled the same as a write that could not start.
                sent = false;
            }
            // There will be no completion callback, so the caller is answered with WRITE_FAILED
            // now.
            if (!sent) {
                finish("WRITE_FAILED", "BLE write could not be started");
            }
        }
    }

    /** Ends this write with success when code is null, else with that error. */
    public final void finish(String code, String message) {
        // Clearing the callback under the lock makes a late DeviceEvent return without acting, so
        // the result is answered only once.
        synchronized (BleScanner.lock) {
            BleScanner.commandQueue.clear();
            BleScanner.callback = null;
        }
        if (code == null) {
            result.success(null);
        } else {
            result.error(code, message, null);
        }
    }
}
