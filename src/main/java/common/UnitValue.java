/*
 * A single shared value used where a callback has nothing to return.
 */
package common;

/** The single "no result" value that callbacks return. */
public final class UnitValue {
    public static final UnitValue INSTANCE = new UnitValue();

    private UnitValue() {
    }
}
