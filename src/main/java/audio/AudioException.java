/*
 * Checked exception for an audio source failure that happens after start.
 */
package audio;

/** The audio source failed after it started. */
public class AudioException extends Exception {
    public AudioException(String message) {
        super(message);
    }
}
