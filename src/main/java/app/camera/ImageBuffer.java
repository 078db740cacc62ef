/*
 * One image slot in an ImageWrapper pool. inUse marks it as handed out, and close gives it back.
 */
package app.camera;

import java.nio.ByteBuffer;

/** An output image of an ImageWrapper; closing it hands it back. */
public class ImageBuffer {
    public final int width;
    public final int height;
    public final int format;
    /** RGBA pixels for format 1, set by whoever fills the image. */
    public ByteBuffer pixels;
    public boolean inUse;

    public ImageBuffer(int width, int height, int format) {
        this.width = width;
        this.height = height;
        this.format = format;
    }

    /**
     * Clearing inUse makes this slot available to ImageWrapper.acquire again; pixels is dropped so
     * nothing stale is read.
     */
    public void close() {
        inUse = false;
        pixels = null;
    }
}
