/*
 * Links an encoder with a flag telling whether its codec was reset.
 */
package encoder;

/** Returns input buffers to its encoder unless the codec was reset. */
public class EncoderHolder {
    public VideoEncoder encoder;
    public boolean codecReset;
}
