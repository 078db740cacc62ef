/*
 * Adapts CompletableFuture to TaskResolver. Each setter returns true only when that call completed
 * the future, so later calls return false. Cancelling passes false, a flag CompletableFuture
 * ignores anyway.
 */
package future;

import java.util.concurrent.CompletableFuture;

/** A settable future: the first of set, setException or setCancelled decides its outcome. */
public class TaskCompleter extends CompletableFuture<Object> implements TaskResolver {
    @Override
    public boolean set(Object value) {
        return complete(value);
    }

    @Override
    public boolean setException(Throwable error) {
        return completeExceptionally(error);
    }

    public boolean setCancelled() {
        return cancel(false);
    }
}
