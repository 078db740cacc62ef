/*
 * Holds the field to average; field stays null until setField runs on the builder's instance.
 */
package proto;

/** Averages the numeric values of one field. */
public class AverageAggregation extends Message {
    public FieldReference field;

    public static Builder newBuilder() {
        return new Builder(new AverageAggregation());
    }

    public static void setField(AverageAggregation m, FieldReference v) {
        m.field = v;
    }
}
