/*
 * A use case whose capture type is the video capture feature group.
 */
package app.camera;

import groups.FeatureGroup;

/** The video capture use case. */
public class VideoCapture extends UseCase {
    public VideoCapture() {
        super(FeatureGroup.VIDEO_CAPTURE);
    }
}
