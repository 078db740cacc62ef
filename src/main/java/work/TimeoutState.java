/*
 * Base for stoppable work whose stop reason sits in an AtomicInteger, so threads can compare and
 * set it; subclasses supply only onStopped.
 */
package work;

import java.util.concurrent.atomic.AtomicInteger;

/** Work that can be stopped once; stopReason stays -256 until the first reason is recorded. */
public abstract class TimeoutState {
    public final AtomicInteger stopReason = new AtomicInteger(-256);

    /** Called once, when the first stop reason is recorded. */
    public abstract void onStopped();
}
