/*
 * The completing half of a future, with a boolean result for each call.
 */
package future;

/** Completes a future with a value or a failure. */
public interface TaskResolver {
    boolean set(Object value);

    boolean setException(Throwable error);
}
