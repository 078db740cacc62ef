/*
 * Receives a payload and forwards it to the listeners an implementation keeps.
 */
package events;

/** Hands events on to its listeners. */
public interface EventSource {
    void dispatch(EventPayload payload);
}
