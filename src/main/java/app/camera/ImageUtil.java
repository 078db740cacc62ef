/*
 * Static helpers for building image pools; the class cannot be instantiated.
 */
package app.camera;

/** Image helpers. */
public final class ImageUtil {
    private ImageUtil() {
    }

    /** maxImages blank width x height images of the format: the pool of one ImageWrapper. */
    public static ImageBuffer[] createImages(int width, int height, int format, int maxImages) {
        // With maxImages 0 the pool is empty, so acquire always returns null; a negative count
        // throws NegativeArraySizeException.
        ImageBuffer[] images = new ImageBuffer[maxImages];
        for (int i = 0; i < maxImages; i++) {
            images[i] = new ImageBuffer(width, height, format);
        }
        return images;
    }
}
