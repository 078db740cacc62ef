/*
 * Holds the capture callback that capture events are passed to.
 */
package capture;

import android.hardware.camera2.CameraCaptureSession;

/** Keeps the capture callback that capture events are handed to on an executor. */
public class Holder {
    public final CameraCaptureSession.CaptureCallback callback;

    public Holder(CameraCaptureSession.CaptureCallback callback) {
        this.callback = callback;
    }
}
