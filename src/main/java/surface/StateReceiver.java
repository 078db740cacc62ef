/*
 * Single-method callback, so a lambda can serve as a state code receiver.
 */
package surface;

/** Receives a state code. */
public interface StateReceiver {
    void accept(int state);
}
