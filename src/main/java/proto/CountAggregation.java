/*
 * A message with no fields; defaultInstance makes a new one each call.
 */
package proto;

/** Counts the documents; takes no field. */
public class CountAggregation extends Message {

    public static CountAggregation defaultInstance() {
        return new CountAggregation();
    }
}
