/*
 * Static use case tests. isImageOrVideo compares captureType with PREVIEW and VIDEO_CAPTURE, so
 * IMAGE_CAPTURE and UNDEFINED give false.
 */
package filters;

import app.camera.UseCase;
import groups.FeatureGroup;

/** Tests on use cases. */
public final class UseCaseFilter {
    private UseCaseFilter() {
    }

    /** Whether the use case streams frames: a preview (image stream) or a video capture. */
    public static boolean isImageOrVideo(UseCase useCase) {
        return useCase.captureType == FeatureGroup.PREVIEW || useCase.captureType == FeatureGroup.VIDEO_CAPTURE;
    }
}
