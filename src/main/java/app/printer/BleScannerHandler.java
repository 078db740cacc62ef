/*
 * Attaches the BLE scan channel to a scanner by setting or clearing that scanner's sink.
 */
package app.printer;

import io.flutter.plugin.common.EventChannel;

/** Stream handler of the BLE scan channel: the scanner's sink is set while a listener is attached. */
public final class BleScannerHandler implements EventChannel.StreamHandler {
    public final BleScanner owner;

    public BleScannerHandler(BleScanner owner) {
        this.owner = owner;
    }

    @Override
    public final void onListen(Object obj, EventChannel.EventSink eventSink) {
        // From now on, scan results go to this listener.
        this.owner.sink = eventSink;
    }

    @Override
    public final void onCancel(Object obj) {
        // With no sink set, ScanTimeoutTask skips sending the device list.
        this.owner.sink = null;
    }
}
