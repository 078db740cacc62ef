/*
 * A use case whose capture type is the image capture feature group.
 */
package app.camera;

import groups.FeatureGroup;

/** The still image capture use case. */
public class ImageCapture extends UseCase {
    public ImageCapture() {
        super(FeatureGroup.IMAGE_CAPTURE);
    }
}
