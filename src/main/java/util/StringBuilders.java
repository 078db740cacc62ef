/*
 * Static-only helper whose private constructor stops instances; build(3, "n=", ";") returns a
 * builder holding n=3; that callers can keep appending to.
 */
package util;

/** Message builders. */
public final class StringBuilders {
    private StringBuilders() {
    }

    /** Returns a builder holding prefix, value, suffix. */
    public static StringBuilder build(int value, String prefix, String suffix) {
        return new StringBuilder(prefix).append(value).append(suffix);
    }
}
