/*
 * Ends every pending BLE connect with one error.
 */
package app.printer;

import android.util.Log;

import io.flutter.plugin.common.MethodChannel;

import kotlin.Pair;

/** Ends a BLE connect that failed. */
public final class BleLogger {
    private BleLogger() {
    }

    /** Logs the failure, answers every waiting connect with it and clears the pending address. */
    public static void log(String code, String message) {
        Log.w("BleScanner", code + ": " + message);
        // Every waiting connect receives the same error.
        for (Pair<BleScanner, MethodChannel.Result> pending : BleScanner.pendingConnects) {
            pending.getSecond().error(code, message, null);
        }
        // Clearing comes after the loop, so each result is answered exactly once, and a later
        // connect starts with no pending state.
        BleScanner.pendingConnects.clear();
        BleScanner.pendingAddress = null;
    }
}
