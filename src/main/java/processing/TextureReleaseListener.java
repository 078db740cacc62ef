/*
 * Frees one input surface and its texture when the consumer reports that it is done; the result
 * value is ignored.
 */
package processing;

import android.graphics.SurfaceTexture;
import android.view.Surface;

import functional.EventConsumer;

/** Once the consumer is done with an input surface, frees it and its texture. */
public class TextureReleaseListener implements EventConsumer {
    public final FrameProcessor processor;
    public final SurfaceTexture texture;
    public final Surface surface;

    public TextureReleaseListener(FrameProcessor processor, SurfaceTexture texture, Surface surface) {
        this.processor = processor;
        this.texture = texture;
        this.surface = surface;
    }

    @Override
    public void accept(Object result) {
        // The listener is cleared before release, so no frame callback reaches a released texture.
        texture.setOnFrameAvailableListener(null);
        texture.release();
        surface.release();
        // Each accept lowers the count by one, so it must run once for each surface.
        processor.inputSurfaceCount--;
    }
}
