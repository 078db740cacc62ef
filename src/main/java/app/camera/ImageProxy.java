/*
 * Holds one camera image's size and raw bytes; close only sets a flag and keeps the data.
 */
package app.camera;

/** A camera image: JPEG bytes, or YUV 4:2:0 planes (Y, then U, then V) for format 35. */
public class ImageProxy {
    public final int width;
    public final int height;
    /**
     * Layout depends on the format the image is used with, as the class comment describes.
     */
    public final byte[] data;
    public boolean closed;

    public ImageProxy(int width, int height, byte[] data) {
        this.width = width;
        this.height = height;
        this.data = data;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /**
     * Only marks the image closed; data stays readable.
     */
    public void close() {
        closed = true;
    }
}
