package events;

/** An event handed to an event source. */
public interface EventPayload {
}
