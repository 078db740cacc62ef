/*
 * Holds the field to sum; field stays null until setField runs.
 */
package proto;

/** Sums the numeric values of one field. */
public class SumAggregation extends Message {
    public FieldReference field;

    public static Builder newBuilder() {
        return new Builder(new SumAggregation());
    }

    public static void setField(SumAggregation m, FieldReference v) {
        m.field = v;
    }
}
