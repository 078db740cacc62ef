/*
 * Holds one surface request: the resolution asked for and, once provideSurface runs, the surface
 * and the listener to tell when it is released.
 */
package app.camera;

import android.util.Size;
import android.view.Surface;

import functional.EventConsumer;

import java.util.concurrent.Executor;

/** A request for an input surface of a given resolution; the provided surface is kept with its release listener. */
public class CaptureConfig {
    public boolean isAuxiliary;
    public Size resolution;
    public Surface surface;
    public EventConsumer releaseListener;

    /**
     * A later call replaces the stored surface and listener.
     */
    public void provideSurface(Surface surface, Executor executor, EventConsumer releaseListener) {
        this.surface = surface;
        this.releaseListener = releaseListener;
    }
}
