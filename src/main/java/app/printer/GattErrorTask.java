/*
 * Ends a BLE connect after a permission failure during setup. It cancels the pending timeout,
 * fails every waiting connect and then disconnects and closes the GATT.
 */
package app.printer;

import android.bluetooth.BluetoothGatt;

import app.dispatch.TaskDispatcher;

import kotlin.jvm.internal.Ref;

/** Kind 0: service discovery, kind 1: the MTU request was refused for lack of permission. */
public final class GattErrorTask implements Runnable {
    public final TaskDispatcher timeout;
    public final int kind;

    public GattErrorTask(TaskDispatcher timeout, int kind) {
        this.timeout = timeout;
        this.kind = kind;
    }

    @Override
    public final void run() {
        // Removing the timeout keeps it from firing after the connect has already been failed
        // here.
        BleScanner.gattHandler.removeCallbacks(timeout);
        BleLogger.log("PERMISSION_DENIED", "Bluetooth permission denied for " + (kind == 0 ? "service discovery" : "MTU request"));
        // The timeout's argument is a Ref.ObjectRef whose element is the BluetoothGatt of this
        // connect.
        BluetoothGatt gatt = (BluetoothGatt) ((Ref.ObjectRef<?>) timeout.getArgument()).element;
        // The callers have already been answered, so a SecurityException during cleanup is
        // ignored.
        try {
            gatt.disconnect();
            gatt.close();
        } catch (SecurityException ignored) {
        }
    }
}
