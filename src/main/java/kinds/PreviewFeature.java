/*
 * Marks a feature as belonging to preview; it stores only the name.
 */
package kinds;

import feature.Feature;

/** A feature of preview. */
public final class PreviewFeature extends Feature {
    public PreviewFeature(String name) {
        super(name);
    }
}
