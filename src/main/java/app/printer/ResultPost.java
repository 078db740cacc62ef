/*
 * A reply to a method call, run later to answer the result with a success or a fixed error chosen
 * by kind.
 */
package app.printer;

import io.flutter.plugin.common.MethodChannel;

/**
 * A reply posted to the main thread. Without a host: 0 not connected, 1 success, 2 socket busy,
 * 4 USB device not found, 5 USB busy, 6 USB open failed, 7 no printer interface, 8 claim failed,
 * 9 USB permission denied. With a host (USB): 0 opened, 3 joined, both success.
 */
public final class ResultPost implements Runnable {
    public final UsbConnector host;
    public final MethodChannel.Result result;
    public final int kind;

    /**
     * Without a host, the reply is chosen by kind alone.
     */
    public ResultPost(MethodChannel.Result result, int kind) {
        this(null, result, kind);
    }

    public ResultPost(UsbConnector host, MethodChannel.Result result, int kind) {
        this.host = host;
        this.result = result;
        this.kind = kind;
    }

    @Override
    public final void run() {
        // Any non-null host picks case 1, so every hosted post answers success whatever its kind.
        switch (this.host != null ? 1 : this.kind) {
            case 0:
                this.result.error("NOT_CONNECTED", "Not connected", null);
                return;
            case 1:
                this.result.success(null);
                return;
            case 2:
                this.result.error("BUSY", "Bluetooth Classic socket is used by another connection", null);
                return;
            case 4:
                this.result.error("DEVICE_NOT_FOUND", "USB device not attached", null);
                return;
            case 5:
                this.result.error("BUSY", "Another USB device is open", null);
                return;
            case 6:
                this.result.error("OPEN_FAILED", "Could not open USB device", null);
                return;
            case 7:
                this.result.error("NO_PRINTER_INTERFACE", "No printer interface with a bulk OUT endpoint", null);
                return;
            case 8:
                this.result.error("CLAIM_FAILED", "Could not claim USB interface", null);
                return;
            // Every kind without a case of its own, 9 among them, gets this error.
            default:
                this.result.error("PERMISSION_DENIED", "USB permission denied", null);
        }
    }
}
