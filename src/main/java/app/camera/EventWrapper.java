/*
 * Wraps a ready SurfaceOutput so it can be passed along as an event.
 */
package app.camera;

import app.dispatch.SurfaceOutput;

/** Event telling that an output surface is ready. */
public class EventWrapper {
    public final SurfaceOutput output;

    public EventWrapper(SurfaceOutput output) {
        this.output = output;
    }
}
