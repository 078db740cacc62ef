/*
 * A checked exception pairing a failure message with an ErrorCode that callers can branch on.
 */
package features;

/** A query that failed, with its error code. */
public class QueryException extends Exception {
    public final ErrorCode code;

    public QueryException(String message, ErrorCode code) {
        super(message);
        this.code = code;
    }
}
