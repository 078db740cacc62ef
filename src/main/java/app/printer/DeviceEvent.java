/*
 * Moves a chunked BLE write forward after each characteristic write completes.
 */
package app.printer;

import android.bluetooth.BluetoothGatt;

/** A characteristic write finished: sends the next chunk, or fails the write. */
public final class DeviceEvent implements Runnable {
    public final int status;

    public DeviceEvent(int status) {
        this.status = status;
    }

    @Override
    public final void run() {
        BleCallback cb = BleScanner.callback;
        // A null callback means the write has already ended through finish, or none was started,
        // so the event is ignored.
        if (cb == null) {
            return;
        }
        // Success sends the next chunk. Any other status ends the write with its status in the
        // message, e.g. "BLE write failed with status 133".
        if (status == BluetoothGatt.GATT_SUCCESS) {
            cb.next();
        } else {
            cb.finish("WRITE_FAILED", "BLE write failed with status " + status);
        }
    }
}
