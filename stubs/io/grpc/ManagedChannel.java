// Stand-in for gRPC's channel to Firestore's backend: answers RunAggregationQuery over the documents it holds.
package io.grpc;

import calls.MethodSpec;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import proto.Aggregation;
import proto.AggregationRequest;
import proto.AggregationResponse;

public class ManagedChannel {
    /** Documents' fields, by collection path ("projects/p/databases/d/documents/rooms"). */
    public final Map<String, List<Map<String, Object>>> collections = new HashMap<>();

    /** A call of method: a request in, its response out. Only RunAggregationQuery is served. */
    public Function<Object, Object> newCall(MethodSpec method) {
        // gRPC's newCall takes call options and returns a ClientCall; here it returns a plain
        // function, and any other method throws.
        if (!method.fullName().endsWith("/RunAggregationQuery")) throw new UnsupportedOperationException(method.fullName());
        return request -> {
            AggregationRequest r = (AggregationRequest) request;
            List<Map<String, Object>> docs = collections.getOrDefault(r.parent + "/" + r.structuredAggregationQuery.structuredQuery, List.of());
            AggregationResponse out = new AggregationResponse();
            for (Aggregation a : r.structuredAggregationQuery.aggregations) {
                if (a.count != null) {
                    out.result.put(a.alias, (long) docs.size());
                    continue;
                }
                String field = (a.sum != null ? a.sum.field : a.average.field).fieldPath;
                double sum = 0;
                int n = 0;
                for (Map<String, Object> d : docs) {
                    if (d.get(field) instanceof Number v) {
                        sum += v.doubleValue();
                        n++;
                    }
                }
                // Sums are always doubles here, while Firestore returns an integer when every
                // summed value is an integer.
                out.result.put(a.alias, a.sum != null ? (Object) sum : n == 0 ? null : sum / n);
            }
            return out;
        };
    }
}
