/*
 * A callback with no arguments, run when a lifecycle event happens.
 */
package lifecycle;

/** Told of a lifecycle event. */
public interface Lifecycle {
    void onEvent();
}
