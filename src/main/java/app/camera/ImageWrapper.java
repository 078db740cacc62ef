/*
 * Lends out the ImageBuffers of a fixed pool: acquire marks the first free one as in use, and
 * ImageBuffer.close frees it again. After close no more images are lent.
 */
package app.camera;

/** Hands out the free images of its pool until it is closed. */
public class ImageWrapper {
    private final ImageBuffer[] images;
    private boolean closed;

    public ImageWrapper(ImageBuffer[] images) {
        this.images = images;
    }

    /** A free image, now in use; null when all are in use or this is closed. */
    public synchronized ImageBuffer acquire() {
        if (!closed) {
            // Scans from the start of the pool. With images A and B where A is in use, acquire
            // returns B; a further call returns null until one is closed.
            for (ImageBuffer image : images) {
                if (!image.inUse) {
                    image.inUse = true;
                    return image;
                }
            }
        }
        return null;
    }

    /**
     * Images already handed out stay valid; only later acquire calls return null.
     */
    public synchronized void close() {
        closed = true;
    }
}
