/*
 * Wraps one target object held by the store.
 */
package local;

/** A target held by the local store. */
public class TargetData {
    public final Object target;

    public TargetData(Object target) {
        this.target = target;
    }
}
