/*
 * Marks a feature as belonging to image capture; it stores only the name.
 */
package kinds;

import feature.Feature;

/** A feature of image capture. */
public final class ImageCaptureFeature extends Feature {
    public ImageCaptureFeature(String name) {
        super(name);
    }
}
