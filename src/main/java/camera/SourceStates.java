/*
 * Turns a source state value into its name.
 */
package camera;

/** Names of video source states (ordinal plus one). */
public final class SourceStates {
    private SourceStates() {
    }

    /**
     * For example, 2 gives "ACTIVE_NON_STREAMING". 0 or any value outside 1 to 3 gives the string
     * "null".
     */
    public static String toName(int state) {
        switch (state) {
            case 1:
                return "ACTIVE_STREAMING";
            case 2:
                return "ACTIVE_NON_STREAMING";
            case 3:
                return "INACTIVE";
            default:
                return "null";
        }
    }
}
