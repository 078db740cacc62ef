package async;

import java.util.concurrent.Executor;

/** A queue of work, run by its executor. */
public record WorkQueue(Executor executor) {
}
