/*
 * Pairs a lens-facing code with the feature sets a session can run, and answers support queries by
 * finding one set that covers every requested feature.
 */
package session;

import feature.Feature;

import java.util.Collection;
import java.util.List;
import java.util.Set;

/** A camera's stream session: its lens and the feature combinations it can run. */
public final class StreamSession {
    public final int lensFacing;
    public final List<Set<Feature>> combinations;

    public StreamSession(int lensFacing, List<Set<Feature>> combinations) {
        this.lensFacing = lensFacing;
        this.combinations = combinations;
    }

    public int getLensFacing() {
        return lensFacing;
    }

    /** Whether one supported combination holds all these features. */
    public boolean isSupported(Collection<Feature> features) {
        // An empty request is contained in any set, so it passes only when at least one set
        // exists.
        for (Set<Feature> combination : combinations) {
            // All features must fit in a single set: with sets {A,B} and {C}, asking for A and C
            // gives false.
            if (combination.containsAll(features)) {
                return true;
            }
        }
        return false;
    }
}
