/*
 * Precondition helpers for the renderer, each passing a message and a condition to
 * Checks.checkState.
 */
package graphics;

import checks.Checks;

import java.util.concurrent.atomic.AtomicBoolean;

/** Checks for GL renderer calls. */
public final class ThreadUtil {
    private ThreadUtil() {
    }

    public static void checkInitialized(AtomicBoolean initialized, boolean expected) {
        // Compares the flag with expected, so one helper guards calls made before and after
        // initialization.
        Checks.checkState("Renderer initialized should be " + expected, initialized.get() == expected);
    }

    public static void checkGlThread(Thread glThread) {
        // Matches by identity against the recorded GL thread, so a null glThread never matches.
        Checks.checkState("Method call must be called on the GL thread.", glThread == Thread.currentThread());
    }
}
