/*
 * A single-method listener for one event object; a lambda can implement it.
 */
package functional;

/** Takes one event. */
public interface EventConsumer {
    void accept(Object event);
}
