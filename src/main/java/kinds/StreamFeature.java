/*
 * Marks a feature that applies to both preview and video streams.
 */
package kinds;

import feature.Feature;

/** A feature of all streams (preview and video). */
public final class StreamFeature extends Feature {
    public StreamFeature(String name) {
        super(name);
    }
}
