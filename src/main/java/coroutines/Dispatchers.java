/*
 * Static holder of executors; DEFAULT is the JVM-wide common ForkJoinPool, so its threads are
 * shared with parallel streams.
 */
package coroutines;

import java.util.concurrent.Executor;
import java.util.concurrent.ForkJoinPool;

/** Where background work runs. */
public final class Dispatchers {
    private Dispatchers() {
    }

    /** The shared pool for CPU-bound work. */
    public static final Executor DEFAULT = ForkJoinPool.commonPool();
}
