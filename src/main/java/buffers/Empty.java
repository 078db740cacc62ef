/*
 * Hands out one shared, zero-length byte array in place of new empty arrays.
 */
package buffers;

/** One shared empty byte array. */
public final class Empty {
    private static final Empty SHARED = new Empty();
    /**
     * A zero-length array has no elements to change, so every caller can use it.
     */
    private final byte[] empty = new byte[0];

    public static Empty shared() {
        return SHARED;
    }

    public byte[] empty() {
        return empty;
    }
}
