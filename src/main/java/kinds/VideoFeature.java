/*
 * Marks a feature as belonging to video capture; it stores only the name.
 */
package kinds;

import feature.Feature;

/** A feature of video. */
public final class VideoFeature extends Feature {
    public VideoFeature(String name) {
        super(name);
    }
}
