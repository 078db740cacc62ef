package app.printer;

import camera.features.GenericDelegate;

import io.flutter.plugin.common.EventChannel;

import java.util.LinkedHashSet;

/**
 * Kind 0 removes the manager from the connected set and closes the shared connection once the set
 * is empty. Kind 1 stops discovery. Other kinds send the device list to the event sink.
 */
public final class ConnectionTask implements Runnable {
    public final int kind;
    public final BtClassicManager manager;

    public ConnectionTask(BtClassicManager manager, int kind) {
        this.kind = kind;
        this.manager = manager;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                BtClassicManager btClassicManager = this.manager;
                LinkedHashSet linkedHashSet = BtClassicManager.connectedDevices;
                linkedHashSet.remove(btClassicManager);
                if (linkedHashSet.isEmpty()) {
                    GenericDelegate.closeConnection();
                    return;
                }
                return;
            case 1:
                this.manager.disconnect();
                return;
            default:
                BtClassicManager btClassicManager2 = this.manager;
                EventChannel.EventSink eventSink = btClassicManager2.eventSink;
                // With no listener attached, the device list is not sent.
                if (eventSink != null) {
                    eventSink.success(collections.ListUtils.toList(btClassicManager2.devices));
                    return;
                }
                return;
        }
    }
}
