/*
 * Response message whose result map starts empty; defaultInstance returns a new instance each
 * call.
 */
package proto;

import java.util.HashMap;
import java.util.Map;

/** RunAggregationQuery response: each aggregate value by its alias. */
public class AggregationResponse extends Message {
    public final Map<String, Object> result = new HashMap<>();

    public static AggregationResponse defaultInstance() {
        return new AggregationResponse();
    }
}
