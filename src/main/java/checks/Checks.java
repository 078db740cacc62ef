/*
 * Precondition helpers. The message comes first and the condition second, and they throw only when
 * the condition is false.
 */
package checks;

/** Precondition checks that throw with the given message when the condition is false. */
public final class Checks {
    private Checks() {
    }

    /**
     * Throws IllegalArgumentException when the condition is false.
     */
    public static void checkArgument(String message, boolean condition) {
        if (!condition) {
            throw new IllegalArgumentException(message);
        }
    }

    /**
     * Throws IllegalStateException when the condition is false.
     */
    public static void checkState(String message, boolean condition) {
        if (!condition) {
            throw new IllegalStateException(message);
        }
    }
}
