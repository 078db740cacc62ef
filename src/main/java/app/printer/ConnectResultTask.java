package app.printer;

import camera.features.GenericDelegate;

import io.flutter.plugin.common.MethodChannel;

import java.util.LinkedHashSet;

/**
 * Kind 0 announces "disconnected". Kinds 2 and up both announce "connected". Each of these answers
 * result with success even when no channel is set.
 */
public final class ConnectResultTask implements Runnable {
    public final int kind;
    public final BtClassicManager manager;
    public final MethodChannel.Result result;

    public ConnectResultTask(BtClassicManager manager, MethodChannel.Result result, int kind) {
        this.kind = kind;
        this.manager = manager;
        this.result = result;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                StateForwarder stateForwarder = this.manager.channel;
                if (stateForwarder != null) {
                    stateForwarder.invoke("disconnected");
                }
                this.result.success(null);
                return;
            case 1:
                // Removal and the close-on-empty happen here. The reply is then posted as kind 0
                // with the same result, so result is answered exactly once.
                BtClassicManager btClassicManager = this.manager;
                LinkedHashSet linkedHashSet = BtClassicManager.connectedDevices;
                linkedHashSet.remove(btClassicManager);
                if (linkedHashSet.isEmpty()) {
                    GenericDelegate.closeConnection();
                }
                btClassicManager.handler.post(new ConnectResultTask(btClassicManager, this.result, 0));
                return;
            case 2:
                StateForwarder stateForwarder2 = this.manager.channel;
                if (stateForwarder2 != null) {
                    stateForwarder2.invoke("connected");
                }
                this.result.success(null);
                return;
            default:
                StateForwarder stateForwarder3 = this.manager.channel;
                if (stateForwarder3 != null) {
                    stateForwarder3.invoke("connected");
                }
                this.result.success(null);
                return;
        }
    }
}
