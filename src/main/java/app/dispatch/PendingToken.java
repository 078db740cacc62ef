package app.dispatch;

/** Marks one pending refresh; compared by identity. */
public class PendingToken {
}
