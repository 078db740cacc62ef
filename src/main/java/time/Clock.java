/*
 * One-method time source; callers read its value as a millisecond count.
 */
package time;

/** Milliseconds since boot. */
public interface Clock {
    long getElapsedRealtime();
}
