/*
 * Drives the printer plugin through a hand-built messenger and binding: the plugin is attached,
 * method calls go out on the METHODS channel, the STATE channel is listened to, and Rec records
 * every reply and event in order. USB replies arrive only after the connector's executor has run
 * and the main looper has been idled, so the test waits on both before it asserts. After
 * detaching, calls fall through to notImplemented.
 */
package app.printer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodChannel;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import tasks.MainTask;

@RunWith(RobolectricTestRunner.class)
public class PrinterPluginTest {
    /** Records replies and events: a success's value, "E:" and the error code, or "NI". */
    static class Rec implements MethodChannel.Result, EventChannel.EventSink {
        /**
         * Entries are appended in arrival order, so assertions compare whole lists or index into
         * them.
         */
        final List<Object> got = new ArrayList<>();
        public void success(Object o) { got.add(o); }
        public void error(String code, String m, Object d) { got.add("E:" + code); }
        public void notImplemented() { got.add("NI"); }
        public void endOfStream() { }
    }

    /**
     * Runs every message queued on the paused main looper; replies posted there are not recorded
     * until this is called.
     */
    static void idle() { shadowOf(Looper.getMainLooper()).idle(); }

    @Test
    public void callsReachManagersAndRepliesComeBack() throws Exception {
        BinaryMessenger m = new BinaryMessenger();
        FlutterPlugin.FlutterPluginBinding b = new FlutterPlugin.FlutterPluginBinding(RuntimeEnvironment.getApplication(), m);
        PrinterPlugin p = new PrinterPlugin();
        p.onAttachedToEngine(b);
        Rec r = new Rec(), state = new Rec();
        m.listen(PrinterPlugin.STATE, null, state);
        m.invokeMethod(PrinterPlugin.METHODS, "nope", null, r);
        m.invokeMethod(PrinterPlugin.METHODS, "usbWrite", Map.of("data", new byte[] {1}), r);
        // Waiting on an empty task submitted to the connector's executor lets the queued usbWrite
        // work run before the main looper is idled.
        UsbConnector.Companion.getExecutor().submit(() -> { }).get();
        idle();
        // An unknown method name gets notImplemented, and usbWrite before any connect is answered
        // with the NOT_CONNECTED error.
        assertEquals(List.of("NI", "E:NOT_CONNECTED"), r.got);
        // The state handler feeds the managers' state callbacks: a Classic reader end reaches it.
        new MainTask(2).run();
        assertEquals(List.of(Map.of("type", "bt", "state", "disconnected")), state.got);
        p.onDetachedFromEngine(b);
        m.invokeMethod(PrinterPlugin.METHODS, "usbWrite", Map.of("data", new byte[] {1}), r);
        // After detaching, the same usbWrite is answered with notImplemented, so the third
        // recorded entry is NI.
        assertEquals("NI", r.got.get(2));
    }
}
