// Stand-in for a minified camera-device state-callback wrapper.
package t;

import android.hardware.camera2.CameraDevice;

public class v_2 {
    public CameraDevice.StateCallback b;
}
