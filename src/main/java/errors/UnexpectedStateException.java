package errors;

/** A result of a type the caller does not know. */
public class UnexpectedStateException extends RuntimeException {
}
