/*
 * Holds a query's collection path and a cache for the target built from it.
 */
package camera.features;

import java.util.Arrays;

/** A query over the collection at path seed; its target is built once and kept in cache. */
public class MutationResult {
    public final String seed;
    public Object cache;

    public MutationResult(String seed) {
        this.seed = seed;
    }

    /** The target of a collection path: its segments. */
    public Object build(String seed) {
        // Splits on "/", so "rooms/r1/messages" gives [rooms, r1, messages]; trailing empty
        // segments are dropped.
        return Arrays.asList(seed.split("/"));
    }
}
