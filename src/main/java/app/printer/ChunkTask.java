/*
 * Records the usable write size after an MTU negotiation.
 */
package app.printer;

import android.bluetooth.BluetoothGatt;

/** Stores the write payload size of a negotiated MTU (MTU less the 3-byte ATT header). */
public final class ChunkTask implements Runnable {
    public final int mtu;
    public final int status;

    public ChunkTask(int mtu, int status) {
        this.mtu = mtu;
        this.status = status;
    }

    @Override
    public final void run() {
        // A failed negotiation keeps the previous mtuSize. For example, mtu 185 with GATT_SUCCESS
        // gives 182.
        if (status == BluetoothGatt.GATT_SUCCESS) {
            BleScanner.mtuSize = mtu - 3;
        }
    }
}
