/*
 * Tracks live documents and targets in sets; referenceDelegate returns this same object, so
 * changes made through the delegate land in these sets.
 */
package store;

import java.util.HashSet;
import java.util.Set;
import local.MutationContext;

/** Local persistence: keeps the documents and targets still referenced; it is its own reference delegate. */
public class Persistence {
    public final Set<Object> documents = new HashSet<>();
    public final Set<Object> targets = new HashSet<>();
    /** The documents each target references, set by the local store that owns this persistence. */
    public MutationContext.References references;

    /** Fails with fmt formatted with arg unless cond holds. */
    public static void check(boolean cond, String fmt, Object arg) {
        if (!cond) throw new IllegalStateException(String.format(fmt, arg));
    }

    public Persistence referenceDelegate() {
        return this;
    }

    /** Drops the document unless another target still references it. */
    public void removeReference(Object key) {
        // references must be set before this runs; the key stays while any target's set in
        // byTarget lists it, including a target about to be dropped.
        if (references.byTarget.values().stream().noneMatch(keys -> keys.contains(key))) documents.remove(key);
    }

    public void removeTarget(Object targetData) {
        // Only the targets set changes; documents and references are left as they are.
        targets.remove(targetData);
    }
}
