/*
 * Wraps the given feature set without copying it, so later changes to that set show here; for
 * standard sets toString prints like ReceiverSet[a, b].
 */
package groups;

import feature.Feature;

import java.util.Set;

/** A resolved feature group: the features a session runs together. */
public final class ReceiverSet {
    public final Set<Feature> receivers;

    public ReceiverSet(Set<Feature> receivers) {
        this.receivers = receivers;
    }

    @Override
    public String toString() {
        return "ReceiverSet" + receivers;
    }
}
