/*
 * In-memory target bookkeeping: targets maps an id to TargetData, targetIds maps back from target
 * to id, and References holds each target's document keys. The constructor hands its References to
 * the persistence, so both share one instance.
 */
package local;

import android.util.SparseArray;
import iterators.ForwardingIterator;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import store.Persistence;
import util.DocumentKey;

/** The local store's targets: data by target id, id by target, and the documents each references. */
public class MutationContext {
    public final SparseArray<TargetData> targets = new SparseArray<>();
    public final Map<Object, Integer> targetIds = new HashMap<>();
    public final References references = new References();
    public final Persistence persistence;

    public MutationContext(Persistence persistence) {
        this.persistence = persistence;
        persistence.references = references;
    }

    public static class References {
        public final Map<Integer, Set<DocumentKey>> byTarget = new HashMap<>();

        /** Takes the target's document keys out of this set and gives them. */
        public Iterable<DocumentKey> keysForTarget(int targetId) {
            // Removing the entry means a second call for the same id yields nothing.
            Set<DocumentKey> keys = byTarget.remove(targetId);
            // A missing target gives an empty iterator; each iteration of the returned Iterable
            // walks the same removed set again.
            return () -> new ForwardingIterator<>(keys == null ? Collections.emptyIterator() : keys.iterator());
        }
    }
}
