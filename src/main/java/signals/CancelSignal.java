package signals;

/** Sent to a result holder when its producer is cancelled. */
public final class CancelSignal {
}
