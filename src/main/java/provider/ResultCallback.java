/*
 * Receives the supplier of a value once the value is provided.
 */
package provider;

/** Told once when a provider is given its value. */
public interface ResultCallback {
    void onProvided(ResultValue value);
}
