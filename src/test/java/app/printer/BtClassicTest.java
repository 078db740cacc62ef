/*
 * Tests BtClassicManager's discovery, connect, write and close on Robolectric, plus shared-socket
 * teardown across two PrinterPlugin instances. setUp calls GenericDelegate.closeConnection and
 * clears the static connectedManagers list, and settle lets queued work finish so replies arrive
 * before the asserts.
 */
package app.printer;

import static app.printer.PrinterPluginTest.idle;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import camera.features.GenericDelegate;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.BinaryMessenger;
import java.io.DataInputStream;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BtClassicTest {
    static final String A1 = "00:11:22:33:44:55", A2 = "00:11:22:33:44:66";
    BtClassicManager bt;
    PrinterPluginTest.Rec events = new PrinterPluginTest.Rec(), r = new PrinterPluginTest.Rec();

    @Before
    public void setUp() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        GenericDelegate.closeConnection();
        BtClassicManager.connectedManagers.clear();
        bt = new BtClassicManager(RuntimeEnvironment.getApplication());
        bt.stateCallback = new StateForwarder(events, 1);
    }

    void settle() throws Exception {
        // get blocks until the empty task has run; idle then delivers anything posted to the main
        // looper.
        BtClassicManager.executor.submit(() -> { }).get();
        idle();
    }

    void found(String address) {
        BluetoothDevice d = bt.adapter.getRemoteDevice(address);
        // Names each device P plus the address's last character, so A1 becomes P5.
        shadowOf(d).setName("P" + address.charAt(16));
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, d));
    }

    @Test
    public void discoveryListsEachDeviceOnce() {
        PrinterPluginTest.Rec lists = new PrinterPluginTest.Rec();
        bt.streamListener.onListen(null, lists);
        bt.startDiscovery(5000);
        found(A1);
        found(A2);
        // Finding A1 again adds nothing, so the list holds two devices.
        found(A1);
        idle();
        assertEquals(2, lists.got.size());
        assertEquals(List.of(Map.of("name", "P5", "address", A1), Map.of("name", "P6", "address", A2)), lists.got.get(1));
    }

    @Test
    public void connectWriteDisconnect() throws Exception {
        // A write before any connect answers E:NOT_CONNECTED.
        bt.write(new byte[1], 0, 0, r);
        bt.connect(A1, r);
        settle();
        BluetoothSocket socket = BtClassicManager.socket;
        byte[] data = new byte[100];
        for (int i = 0; i < 100; i++) data[i] = (byte) i;
        bt.write(data, 30, 1, r);
        settle();
        byte[] out = new byte[100];
        new DataInputStream(shadowOf(socket).getOutputStreamSink()).readFully(out);
        // All 100 bytes reach the socket in order.
        assertArrayEquals(data, out);
        bt.closeConnection(r);
        settle();
        assertFalse(socket.isConnected());
        // After the first error, connect, write and close each answer null.
        assertEquals(Arrays.asList("E:NOT_CONNECTED", null, null, null), r.got);
        // The only state events come from connect and close.
        assertEquals(List.of(Map.of("type", "bt", "state", "connected"), Map.of("type", "bt", "state", "disconnected")), events.got);
    }

    @Test
    public void detachedPluginLeavesTheSharedSocketAndTheLastClosesIt() throws Exception {
        PrinterPlugin[] plugins = {new PrinterPlugin(), new PrinterPlugin()};
        for (PrinterPlugin p : plugins) {
            BinaryMessenger m = new BinaryMessenger();
            p.onAttachedToEngine(new FlutterPlugin.FlutterPluginBinding(RuntimeEnvironment.getApplication(), m));
            // Both plugins connect to the same address.
            m.invokeMethod(PrinterPlugin.METHODS, "btConnect", Map.of("address", A1), r);
        }
        settle();
        BluetoothSocket socket = BtClassicManager.socket;
        plugins[0].onDetachedFromEngine(null);
        settle();
        // Detaching one plugin leaves open the socket the other still uses; the last detach closes
        // it.
        assertTrue(socket.isConnected());
        plugins[1].onDetachedFromEngine(null);
        settle();
        assertFalse(socket.isConnected());
    }
}
