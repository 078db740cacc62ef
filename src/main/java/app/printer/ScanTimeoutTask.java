/*
 * A task queued by BleScanner: kind 0 ends a timed scan, and kind 1 sends the current device list.
 */
package app.printer;

import io.flutter.plugin.common.EventChannel;

/** Kind 0 ends the scan when its timeout is due. Kind 1 sends the device list to the scan sink. */
public final class ScanTimeoutTask implements Runnable {
    public final BleScanner manager;
    public final int kind;

    public ScanTimeoutTask(BleScanner manager, int kind) {
        this.manager = manager;
        this.kind = kind;
    }

    @Override
    public final void run() {
        if (kind == 0) {
            // Stops the scan through the same path that bleStopScan uses.
            manager.stopScan();
            return;
        }
        EventChannel.EventSink sink = manager.sink;
        // With no listener attached, the list is not sent.
        if (sink != null) {
            // A copy is sent, so later changes to manager.devices do not reach the receiver.
            sink.success(collections.ListUtils.toList(manager.devices));
        }
    }
}
