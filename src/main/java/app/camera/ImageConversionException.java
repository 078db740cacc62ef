/*
 * Checked exception that keeps the underlying cause of a failed conversion.
 */
package app.camera;

/** An image could not be converted. */
public class ImageConversionException extends Exception {
    public ImageConversionException(String message, Throwable cause) {
        super(message, cause);
    }
}
