// Stand-in for a minified capture-callback wrapper.
package t;

import android.hardware.camera2.CameraCaptureSession;

public class m_2 {
    public CameraCaptureSession.CaptureCallback b;
}
