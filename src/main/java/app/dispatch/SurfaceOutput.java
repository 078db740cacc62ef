/*
 * An output surface handed to a consumer: setSurface supplies it, getSurface records the
 * consumer's listener, and close marks it closed.
 */
package app.dispatch;

import android.view.Surface;

import functional.EventConsumer;

import java.util.concurrent.Executor;

/** An output surface; whoever takes it gives the listener to tell when it is done with it. */
public class SurfaceOutput {
    public Surface surface;
    public EventConsumer listener;
    public boolean closed;

    /**
     * Returns whatever setSurface last stored, which is null before the first call.
     */
    public Surface getSurface(Executor executor, EventConsumer listener) {
        this.listener = listener;
        return surface;
    }

    public void setSurface(Surface surface) {
        this.surface = surface;
    }

    /**
     * Only sets the flag; the surface and listener are kept.
     */
    public void close() {
        closed = true;
    }
}
