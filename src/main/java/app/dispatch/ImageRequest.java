/*
 * Carries one postview image together with the format and rotation needed to turn it into a
 * bitmap.
 */
package app.dispatch;

import app.camera.ImageProxy;

/** A postview image to turn into a bitmap, with its format and rotation. */
public class ImageRequest {
    public final int format;
    public final ImageProxy image;
    public final int rotationDegrees;

    public ImageRequest(int format, ImageProxy image, int rotationDegrees) {
        this.format = format;
        this.image = image;
        this.rotationDegrees = rotationDegrees;
    }
}
