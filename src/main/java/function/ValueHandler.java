/*
 * Takes one value and returns a result; a lambda can implement it.
 */
package function;

/** A one-argument callback. */
public interface ValueHandler {
    Object invoke(Object value);
}
