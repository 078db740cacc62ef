/*
 * Message pairing a query with its list of aggregations, which starts empty; addAggregations
 * replaces that list rather than changing it.
 */
package proto;

import java.util.ArrayList;
import java.util.List;

/** Aggregations over the documents of a structured query (here the collection id it reads). */
public class StructuredAggregation extends Message {
    public String structuredQuery;
    public List<Aggregation> aggregations = new ArrayList<>();

    public static Builder newBuilder() {
        return new Builder(new StructuredAggregation());
    }

    public static void setStructuredQuery(StructuredAggregation m, String v) {
        m.structuredQuery = v;
    }

    /** Appends to a new list, so a copy made before never sees the change. */
    public static void addAggregations(StructuredAggregation m, List<Aggregation> v) {
        // Example: with [a] held and [b, c] added, m.aggregations becomes a new [a, b, c] while an
        // earlier clone keeps [a].
        List<Aggregation> all = new ArrayList<>(m.aggregations);
        all.addAll(v);
        m.aggregations = all;
    }
}
