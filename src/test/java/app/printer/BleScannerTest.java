/*
 * Drives BleScanner through Robolectric's Bluetooth shadows: scanning, connecting, chunked writes
 * and each failure path. setUp installs a fresh scanner whose state events land in events, while
 * replies to each request land in the Rec passed in, and the connect helper plays the device side.
 */
package app.printer;

import static android.bluetooth.BluetoothGattCharacteristic.PROPERTY_READ;
import static android.bluetooth.BluetoothGattCharacteristic.PROPERTY_WRITE;
import static android.bluetooth.BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE;
import static app.printer.PrinterPluginTest.idle;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.ScanResult;
import android.os.Looper;
import app.printer.PrinterPluginTest.Rec;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothGatt;

@RunWith(RobolectricTestRunner.class)
public class BleScannerTest {
    static final String ADDR = "00:11:22:33:44:55";
    static final UUID SVC = UUID.randomUUID(), NO_RSP = UUID.randomUUID(), RSP = UUID.randomUUID();

    BleScanner sc;
    Rec events = new Rec();

    @Before
    public void setUp() {
        // The connection fields are static and outlive each scanner, so every test starts from a
        // cleared state.
        BleScanner.gatt = null;
        BleScanner.pendingAddress = null;
        BleScanner.connectedScanners.clear();
        BleScanner.pendingConnects.clear();
        BleScanner.callback = null;
        sc = new BleScanner(RuntimeEnvironment.getApplication());
        sc.stateCallback = new StateForwarder(events, 0);
    }

    /** Starts a connect and returns its GATT, which connects and offers svc unless it is null. */
    BluetoothGatt connect(String chr, Rec r, BluetoothGattService svc) {
        sc.connect(ADDR, SVC.toString(), chr, 5000, r);
        List<BluetoothGatt> gatts = shadowOf(sc.adapter.getRemoteDevice(ADDR)).getBluetoothGatts();
        // Each connect opens a new GATT, so the newest one is the one just made.
        BluetoothGatt g = gatts.get(gatts.size() - 1);
        // When svc is null nothing is notified, so the failure test drives the callbacks or the
        // timeout itself.
        if (svc != null) {
            shadowOf(g).addDiscoverableService(svc);
            shadowOf(g).notifyConnection(ADDR);
        }
        idle();
        return g;
    }

    static BluetoothGattService service(int... props) {
        BluetoothGattService s = new BluetoothGattService(SVC, 0);
        UUID[] ids = {NO_RSP, RSP};
        // The first property goes to NO_RSP and the second to RSP.
        for (int i = 0; i < props.length; i++) {
            s.addCharacteristic(new BluetoothGattCharacteristic(ids[i], props[i], 0));
        }
        return s;
    }

    @Test
    public void scanListsNewDevicesAndStopsAfterTimeout() {
        Rec sink = new Rec();
        sc.streamHandler.onListen(null, sink);
        ScanResult a = new ScanResult(sc.adapter.getRemoteDevice(ADDR), null, 0, 0);
        ScanResult b = new ScanResult(sc.adapter.getRemoteDevice("00:11:22:33:44:66"), null, 0, 0);
        shadowOf(sc.adapter.getRemoteDevice(ADDR)).setName("P1");
        // Device a is already known to the shadow scanner before the scan starts.
        shadowOf(sc.adapter.getBluetoothLeScanner()).addScanResult(a);
        sc.startScan(1000);
        sc.scanCallback.onScanResult(1, b);
        sc.scanCallback.onScanResult(1, a);
        sc.scanCallback.onScanFailed(2);
        idle();
        assertEquals(3, sink.got.size());
        // Each device appears once in first-seen order, and an unnamed device is listed under its
        // address.
        assertEquals(Arrays.asList(Map.of("deviceId", ADDR, "name", "P1"),
                Map.of("deviceId", "00:11:22:33:44:66", "name", "00:11:22:33:44:66")), sink.got.get(1));
        // Failure code 2 arrives as an error event after the device list.
        assertEquals("E:SCAN_FAILED", sink.got.get(2));
        // After the 1000 ms timeout the scan is stopped and its callback dropped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertNull(sc.scanCallback);
        assertEquals(0, shadowOf(sc.adapter.getBluetoothLeScanner()).getScanCallbacks().size());
    }

    @Test
    public void connectPicksCharacteristicAndWritesInChunks() {
        Rec r = new Rec();
        connect(RSP.toString(), r, service(PROPERTY_WRITE_NO_RESPONSE, PROPERTY_WRITE));
        // A named characteristic wins even though a no-response one comes first.
        assertEquals(RSP, BleScanner.characteristic.getUuid());
        assertEquals(Arrays.asList((Object) null), r.got);
        assertEquals(Arrays.asList(Map.of("type", "ble", "state", "connected")), events.got);
        assertEquals(509, BleScanner.mtuSize);
        sc.disconnect(r);
        idle();
        assertNull(BleScanner.gatt);

        ShadowBluetoothGatt g = shadowOf(connect(null, r, service(PROPERTY_WRITE_NO_RESPONSE, PROPERTY_WRITE)));
        BluetoothGattCharacteristic c = BleScanner.characteristic;
        // With no name given, the scanner picks NO_RSP.
        assertEquals(NO_RSP, c.getUuid());
        new ChunkTask(23, 0).run();
        byte[] data = new byte[50];
        for (int i = 0; i < 50; i++) data[i] = (byte) i;
        r.got.clear();
        sc.write(data, r);
        // 50 bytes leave as 20, 20 and 10, each on a later main-looper task, and the request
        // answers only after the last.
        for (int[] part : new int[][] {{0, 20}, {20, 40}, {40, 50}}) {
            assertArrayEquals(Arrays.copyOfRange(data, part[0], part[1]), g.getLatestWrittenBytes());
            assertEquals(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE, c.getWriteType());
            assertEquals(0, r.got.size());
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertEquals(Arrays.asList((Object) null), r.got);

        // A write the device refuses fails; a disconnect of the GATT clears the connection.
        sc.write(data, r);
        // DeviceEvent(133) is what answers the pending write, as E:WRITE_FAILED.
        new DeviceEvent(133).run();
        idle();
        g.notifyDisconnection(ADDR);
        idle();
        assertNull(BleScanner.gatt);
        // Writing with no GATT answers E:NOT_CONNECTED at once.
        sc.write(data, r);
        assertEquals(Arrays.asList(null, "E:WRITE_FAILED", "E:NOT_CONNECTED"), r.got);
        // The disconnect also reaches the state callback as the last event.
        assertEquals("disconnected", ((Map<?, ?>) events.got.get(events.got.size() - 1)).get("state"));
    }

    @Test
    public void failedConnectsAnswerWithTheirCode() {
        Rec r = new Rec();
        BluetoothGatt g = connect(null, r, null);
        // With no connection, the 5000 ms timeout closes the GATT and answers E:TIMEOUT.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        assertTrue(shadowOf(g).isClosed());
        // A service with only a readable characteristic gives E:NO_CHARACTERISTIC.
        connect(null, r, service(PROPERTY_READ));
        g = connect(null, r, null);
        // A nonzero discovery status gives E:SERVICE_DISCOVERY_FAILED.
        shadowOf(g).getGattCallback().onServicesDiscovered(g, 129);
        idle();
        g = connect(null, r, null);
        // Running the error task built from the callback's timeout gives E:PERMISSION_DENIED.
        new GattErrorTask(((GattCallback) shadowOf(g).getGattCallback()).getTimeout(), 0).run();
        g = connect(null, r, null);
        // A state change to 0 before connecting gives E:DISCONNECTED.
        shadowOf(g).getGattCallback().onConnectionStateChange(g, 0, 0);
        idle();
        assertEquals(Arrays.asList("E:TIMEOUT", "E:NO_CHARACTERISTIC", "E:SERVICE_DISCOVERY_FAILED",
                "E:PERMISSION_DENIED", "E:DISCONNECTED"), r.got);
        // Failed connects send no state events.
        assertEquals(0, events.got.size());
    }
}
