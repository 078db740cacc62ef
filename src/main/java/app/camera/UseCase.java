/*
 * Base of the capture use cases: it records which feature group a use case serves.
 */
package app.camera;

import groups.FeatureGroup;

/** A camera use case; its capture type says which feature group it serves (UNDEFINED for none). */
public class UseCase {
    public final FeatureGroup captureType;

    public UseCase(FeatureGroup captureType) {
        this.captureType = captureType;
    }

    @Override
    public String toString() {
        // Gives "UseCase(" plus the capture type's string form plus ")".
        return "UseCase(" + captureType + ")";
    }
}
