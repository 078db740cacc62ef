/*
 * The four use case kinds that features are grouped by; UNDEFINED comes first, with ordinal 0.
 */
package groups;

/** The kind of use case a feature belongs to. */
public enum FeatureGroup {
    UNDEFINED,
    IMAGE_CAPTURE,
    PREVIEW,
    VIDEO_CAPTURE
}
