package app.printer;

import android.bluetooth.BluetoothGatt;

import app.dispatch.TaskDispatcher;

import camera.features.GenericDelegate;

/**
 * Kind 0 removes the manager from the connected set and closes the shared connection once the set
 * is empty. Kind 1 stops discovery. Kind 11 handles a BLE GATT disconnect. Other kinds send the
 * device list to the event sink.
 */
public final class ConnectionTask implements Runnable {
    public final int kind;
    public final BtClassicManager manager;
    public TaskDispatcher timeout;
    public String address;
    public BluetoothGatt gatt;

    public ConnectionTask(BtClassicManager manager, int kind) {
        this.kind = kind;
        this.manager = manager;
    }

    public ConnectionTask(TaskDispatcher timeout, String address, BluetoothGatt gatt, int kind) {
        this(null, kind);
        this.timeout = timeout;
        this.address = address;
        this.gatt = gatt;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                BtClassicManager.connectedManagers.remove(this.manager);
                if (BtClassicManager.connectedManagers.isEmpty()) {
                    GenericDelegate.closeConnection();
                }
                return;
            case 1:
                this.manager.stopDiscovery();
                return;
            case 11:
                // The shared connection is cleared, a connect still waiting is answered with an
                // error, and the connected scanners are told "disconnected".
                BleScanner.gattHandler.removeCallbacks(this.timeout);
                try {
                    this.gatt.close();
                } catch (SecurityException ignored) {
                }
                if (this.address.equals(BleScanner.pendingAddress)) {
                    BleLogger.log("DISCONNECTED", "BLE device disconnected");
                }
                if (this.gatt == BleScanner.gatt) {
                    BleScanner.clearConnection();
                    for (BleScanner scanner : BleScanner.connectedScanners) {
                        if (scanner.stateCallback != null) {
                            scanner.stateCallback.invoke("disconnected");
                        }
                    }
                    BleScanner.connectedScanners.clear();
                }
                return;
            default:
                // With no listener attached, the device list is not sent.
                if (this.manager.eventSink != null) {
                    this.manager.eventSink.success(collections.ListUtils.toList(this.manager.devices));
                }
                return;
        }
    }
}
