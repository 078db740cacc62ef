/*
 * Attaches PrinterPlugin to a messenger under Robolectric, listens on its three event channels and
 * sends a fixed series of method calls, printing each reply and event under a label. Each call is
 * followed by waiting on both worker executors and then running the main looper. This way the
 * replies that the managers post back are printed before the next call starts.
 */
package app.printer;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.os.Looper;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodChannel;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Plays the Flutter engine: attaches the plugin to a messenger, listens on its three event
 * channels and sends a few calls, printing every reply and event. Run: mvn test -Dtest=PrinterExample
 */
@RunWith(RobolectricTestRunner.class)
public class PrinterExample {
    /** Prints what arrives under a label. */
    static class Print implements MethodChannel.Result, EventChannel.EventSink {
        final String label;
        Print(String label) { this.label = label; }
        public void success(Object o) { System.out.println(label + " -> " + o); }
        public void error(String code, String message, Object d) { System.out.println(label + " -> error " + code + ": " + message); }
        public void notImplemented() { System.out.println(label + " -> not implemented"); }
        public void endOfStream() { System.out.println(label + " -> end"); }
    }

    /**
     * The messenger that the plugin's channels are registered on; invokeMethod and listen reach
     * the plugin's handlers through it.
     */
    BinaryMessenger engine = new BinaryMessenger();

    /**
     * The method name is used as the print label, so each reply line starts with the call that
     * caused it.
     */
    void call(String method, Map<String, Object> args) throws Exception {
        engine.invokeMethod(PrinterPlugin.METHODS, method, args, new Print(method));
        // Waiting on an empty task submitted after the call lets Classic work queued by that call
        // run first. The next line does the same for USB.
        BtClassicManager.executor.submit(() -> { }).get();
        UsbConnector.Companion.getExecutor().submit(() -> { }).get();
        // Runs the messages pending on the main looper, where replies such as ResultPost are
        // posted, so they print now.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void run() throws Exception {
        // Switches the shadow Bluetooth adapter on, so the managers see Bluetooth as enabled.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // Channels and managers exist only after onAttachedToEngine, so this must come before any
        // listen or call.
        new PrinterPlugin().onAttachedToEngine(
                new FlutterPlugin.FlutterPluginBinding(RuntimeEnvironment.getApplication(), engine));
        // Each listen attaches a sink through the plugin's stream handler; for BLE_SCAN that sets
        // the scanner's sink field.
        engine.listen(PrinterPlugin.BLE_SCAN, null, new Print("BLE devices"));
        engine.listen(PrinterPlugin.BT_SCAN, null, new Print("Classic devices"));
        engine.listen(PrinterPlugin.STATE, null, new Print("state"));
        call("bleStartScan", Map.of("timeoutMs", 3000));
        call("bleStopScan", null);
        call("btStartDiscovery", Map.of("timeoutMs", 3000));
        call("btStopDiscovery", null);
        // No btConnect has been sent yet, so this prints the reply to a write with no open
        // connection.
        call("btWrite", Map.of("data", new byte[] {0x1b, 0x40}));
        call("btConnect", Map.of("address", "00:11:22:33:44:55"));
        call("btWrite", Map.of("data", "Hello\n".getBytes(), "chunkSize", 4, "delayMs", 10));
        call("btDisconnect", null);
        call("usbConnect", Map.of("vendorId", 0x0416, "productId", 0x5011));
        call("usbWrite", Map.of("data", new byte[] {0x1b, 0x40}));
        // onMethodCall has no case for cutPaper, so it falls to result.notImplemented() and prints
        // "cutPaper -> not implemented".
        call("cutPaper", null);
    }
}
