/*
 * A static lookup with no table: the group comes straight from the use case's captureType.
 */
package mapping;

import app.camera.UseCase;
import groups.FeatureGroup;

/** Maps a use case to its feature group. */
public final class UseCaseMapper {
    private UseCaseMapper() {
    }

    /** The use case's capture type; UNDEFINED for one no feature group covers. */
    public static FeatureGroup toFeatureGroup(UseCase useCase) {
        return useCase.captureType;
    }
}
