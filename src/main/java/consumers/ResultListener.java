/*
 * One event consumer whose behaviour kind picks, with owner and arg fixed at construction. For
 * kind 2 the event value is ignored, and the processor's output map and its renderer's surface
 * list are kept in step. On the other path each new error overwrites the last one stored on the
 * recorder state.
 */
package consumers;

import android.view.Surface;

import app.dispatch.SurfaceOutput;
import functional.EventConsumer;
import processing.FrameProcessor;
import video.RecorderState;

/**
 * Kind 2: an output surface is done (owner a FrameProcessor, arg its SurfaceOutput): the output
 * is closed and dropped from the processor and its renderer. Any other kind: an audio error is
 * kept on the RecorderState owner.
 */
public class ResultListener implements EventConsumer {
    public final int kind;
    public final Object owner;
    public final Object arg;

    public ResultListener(int kind, Object owner, Object arg) {
        this.kind = kind;
        this.owner = owner;
        this.arg = arg;
    }

    @Override
    public void accept(Object value) {
        // Every kind other than 2 takes the audio-error path, where the event value must be a
        // Throwable or null, or the cast throws ClassCastException.
        if (kind == 2) {
            FrameProcessor processor = (FrameProcessor) owner;
            SurfaceOutput output = (SurfaceOutput) arg;
            output.close();
            // The map gives back the Surface registered for this output; null means the output was
            // already dropped, so the renderer is not touched.
            Surface removed = processor.outputSurfaces.remove(output);
            if (removed != null) {
                processor.renderer.unregisterOutputSurface(removed);
            }
        } else {
            ((RecorderState) owner).audioError = (Throwable) value;
        }
    }
}
