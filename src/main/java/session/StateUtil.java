/*
 * Turns stored state ints back into ordinals, e.g. stored 3 gives ordinal 2, and 0 throws
 * NullPointerException.
 */
package session;

/** States are stored as an enum ordinal plus one; 0 stands for none. */
public final class StateUtil {
    private StateUtil() {
    }

    public static int ordinalOf(int state) {
        if (state == 0) {
            throw new NullPointerException("No state");
        }
        return state - 1;
    }
}
