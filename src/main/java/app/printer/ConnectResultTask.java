/*
 * Finishes a Bluetooth Classic connect or disconnect for one manager: the state string goes to its
 * stateCallback and the Flutter result gets success. Kind 1 runs on the worker executor and posts
 * kind 0 to the main-looper handler.
 */
package app.printer;

import camera.features.GenericDelegate;

import io.flutter.plugin.common.MethodChannel;

/**
 * Kind 0 announces "disconnected". Kinds 2 and up both announce "connected". Each of these answers
 * result with success even when no state callback is set.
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
                if (this.manager.stateCallback != null) {
                    this.manager.stateCallback.invoke("disconnected");
                }
                this.result.success(null);
                return;
            case 1:
                // The manager leaves the shared socket; GenericDelegate.closeConnection runs only
                // when no manager is left on it.
                BtClassicManager.connectedManagers.remove(this.manager);
                if (BtClassicManager.connectedManagers.isEmpty()) {
                    GenericDelegate.closeConnection();
                }
                // Reporting is handed back to the main thread as kind 0 instead of running on the
                // executor thread.
                this.manager.handler.post(new ConnectResultTask(this.manager, this.result, 0));
                return;
            case 2:
                if (this.manager.stateCallback != null) {
                    this.manager.stateCallback.invoke("connected");
                }
                this.result.success(null);
                return;
            default:
                if (this.manager.stateCallback != null) {
                    this.manager.stateCallback.invoke("connected");
                }
                this.result.success(null);
                return;
        }
    }
}
