/*
 * One resolution outcome, pairing a text that names the absent use case with the feature that
 * needed it.
 */
package results;

import feature.Feature;

/** A required feature whose use case (named by message) is missing. */
public final class MissingFeature {
    public final String message;
    public final Feature feature;

    public MissingFeature(String message, Feature feature) {
        this.message = message;
        this.feature = feature;
    }
}
