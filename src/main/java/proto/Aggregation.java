/*
 * One aggregation message. A Builder from newBuilder wraps a fresh instance, and the static
 * setters write fields directly. Setting one of count, sum or average does not clear the others,
 * so the caller sets only one.
 */
package proto;

/** One aggregation under its alias: exactly one of count, sum and average is set. */
public class Aggregation extends Message {
    public CountAggregation count;
    public SumAggregation sum;
    public AverageAggregation average;
    public String alias;

    public static Builder newBuilder() {
        return new Builder(new Aggregation());
    }

    public static void setCount(Aggregation m, CountAggregation v) {
        m.count = v;
    }

    public static void setSum(Aggregation m, SumAggregation v) {
        m.sum = v;
    }

    public static void setAverage(Aggregation m, AverageAggregation v) {
        m.average = v;
    }

    /**
     * The alias is the key this aggregation's value gets in the response's result map.
     */
    public static void setAlias(Aggregation m, String v) {
        m.alias = v;
    }
}
