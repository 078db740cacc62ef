/*
 * Capture session state: a lock object, an open flag and the deferrable surfaces; log writes debug
 * lines under the tag "CaptureSession".
 */
package session;

import java.util.ArrayList;

import logging.Logger2;
import surface.ChangeToken;

/** A camera capture session holding deferrable surfaces. */
public class CaptureSession {
    public final Object lock = new Object();
    public boolean open;
    public ArrayList<ChangeToken> surfaces;

    public boolean isOpen() {
        return open;
    }

    public void log(String message) {
        Logger2.debug("CaptureSession", message);
    }
}
