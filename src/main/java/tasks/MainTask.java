/*
 * Selects its behaviour by the kind given at construction; run does work only for kind 2 and is a
 * no-op for every other kind.
 */
package tasks;

import app.printer.BtClassicManager;
import app.printer.StateForwarder;

/**
 * Kind 1 is only used as a lock object. Kind 2 runs on the main thread after the Classic reader
 * ended and tells every manager's state callback "disconnected".
 */
public final class MainTask implements Runnable {
    public final int kind;

    public MainTask(int kind) {
        this.kind = kind;
    }

    @Override
    public final void run() {
        if (this.kind == 2) {
            for (Object manager : BtClassicManager.instances) {
                // Each instance is cast to BtClassicManager; managers whose stateCallback is null
                // are skipped rather than stopping the loop.
                StateForwarder forwarder = ((BtClassicManager) manager).stateCallback;
                if (forwarder != null) {
                    forwarder.invoke("disconnected");
                }
            }
        }
    }
}
