/*
 * Read side of a result that other code produces, typed by T.
 */
package jobs;

/** A result computed elsewhere; completedValue() reads it once it is complete. */
public interface DeferredResult<T> {
    T completedValue();
}
