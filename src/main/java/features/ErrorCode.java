/*
 * The error codes a failed query can carry; only UNAVAILABLE exists.
 */
package features;

public enum ErrorCode {
    UNAVAILABLE
}
