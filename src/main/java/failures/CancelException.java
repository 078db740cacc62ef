/*
 * A CancellationException carrying an int reason; e.g. reason 3 gives the message "Stopped with
 * reason 3".
 */
package failures;

import java.util.concurrent.CancellationException;

/** A cancellation that carries the reason the work was stopped. */
public class CancelException extends CancellationException {
    public final int reason;

    public CancelException(int reason) {
        super("Stopped with reason " + reason);
        this.reason = reason;
    }
}
