/*
 * Request message holding a parent path and the aggregation query. defaultInstance returns a new
 * empty instance on each call. The static setters change whatever instance they are given, so
 * calling Builder.d first keeps an already built instance unchanged.
 */
package proto;

/** RunAggregationQuery request: parent is the resource path the query's collection id is under. */
public class AggregationRequest extends Message {
    public String parent;
    public StructuredAggregation structuredAggregationQuery;

    public static AggregationRequest defaultInstance() {
        return new AggregationRequest();
    }

    public static Builder newBuilder() {
        return new Builder(new AggregationRequest());
    }

    public static void setParent(AggregationRequest m, String v) {
        m.parent = v;
    }

    public static void setStructuredAggregationQuery(AggregationRequest m, StructuredAggregation v) {
        m.structuredAggregationQuery = v;
    }
}
