package pending;

import java.util.concurrent.CompletableFuture;

/** A future still waiting for its result; it is cancelled once the work stops. */
public class PendingFuture<T> extends CompletableFuture<T> {
}
