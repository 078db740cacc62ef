/*
 * Runs BLE scans per instance and keeps one GATT connection that every instance shares through
 * static fields. A scan clears devices, starts the platform LE scan and posts a timeout task that
 * ends the scan. A connect joins the shared gatt when it targets deviceAddress. Otherwise it is
 * queued in pendingConnects, with one connectGatt per pendingAddress and a timeout on gattHandler.
 * A write splits its data into mtuSize chunks in commandQueue, and callback, checked and set under
 * lock, allows one write at a time; disconnect and clearConnection tear the shared state down.
 */
package app.printer;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import kotlin.Pair;
import kotlin.jvm.internal.Ref;

import app.dispatch.TaskDispatcher;
import tasks.MainTask;

public final class BleScanner {
    public static final UUID SERVICE_UUID = UUID.fromString("000018f0-0000-1000-8000-00805f9b34fb");
    public static final UUID CHARACTERISTIC_UUID = UUID.fromString("00002af1-0000-1000-8000-00805f9b34fb");
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * This is the same main-looper handler as mainHandler, so GATT connect timeouts run on the
     * main thread.
     */
    public static final Handler gattHandler = mainHandler;
    public static BluetoothGatt gatt;
    public static BluetoothGattCharacteristic characteristic;
    public static boolean writeWithoutResponse;
    /**
     * This is the payload size of one write chunk; connect sets it back to 20 before each new
     * connectGatt.
     */
    public static int mtuSize = 20;
    /**
     * Each pair is a scanner and the Flutter result it is waiting on for the connect to
     * pendingAddress; several scanners can wait on one connect.
     */
    public static final ArrayList<Pair<BleScanner, MethodChannel.Result>> pendingConnects = new ArrayList<>();
    /**
     * These are the scanners using the shared gatt; disconnect closes the connection only when
     * this set is empty.
     */
    public static final LinkedHashSet<BleScanner> connectedScanners = new LinkedHashSet<>();
    public static final CopyOnWriteArrayList<BleScanner> instances = new CopyOnWriteArrayList<>();
    public static final ArrayDeque<byte[]> commandQueue = new ArrayDeque<>();
    /**
     * Used here as a monitor, so the busy check and the queue fill in write happen as one step.
     */
    public static final MainTask lock = new MainTask(1);
    /**
     * This is the address of the connect in progress; a second connect to the same address waits
     * on it instead of opening another.
     */
    public static String pendingAddress;
    public static String deviceAddress;
    /**
     * Non-null while a write is in progress; write answers BUSY while it is set.
     */
    public static BleCallback callback;
    public final ArrayList<Map<String, String>> devices;
    public final Handler handler;
    public BleScanCallback scanCallback;
    public ScanTimeoutTask scanTimeout;
    public EventChannel.EventSink sink;
    public final Context context;
    public final BluetoothAdapter adapter;
    public final BleScannerHandler streamHandler;
    public StateForwarder stateCallback;

    public BleScanner(Context context) {
        this.context = context;
        Object systemService = context.getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothManager manager;
        if (systemService instanceof BluetoothManager) {
            manager = (BluetoothManager) systemService;
        } else {
            manager = null;
        }
        this.adapter = manager != null ? manager.getAdapter() : null;
        this.handler = new Handler(Looper.getMainLooper());
        this.devices = new ArrayList<>();
        instances.add(this);
        this.streamHandler = new BleScannerHandler(this);
    }

    public final void stopScan() {
        // The pending timeout is cancelled first so it cannot fire later and stop a newer scan.
        ScanTimeoutTask scanTimeoutTask = this.scanTimeout;
        if (scanTimeoutTask != null) {
            this.handler.removeCallbacks(scanTimeoutTask);
        }
        this.scanTimeout = null;
        BleScanCallback bleScanCallback = this.scanCallback;
        if (bleScanCallback != null) {
            // A missing scan permission is swallowed so the fields below are still cleared.
            try {
                BluetoothAdapter bluetoothAdapter = this.adapter;
                BluetoothLeScanner bluetoothLeScanner = null;
                if (bluetoothAdapter != null) {
                    bluetoothLeScanner = bluetoothAdapter.getBluetoothLeScanner();
                }
                if (bluetoothLeScanner != null) {
                    bluetoothLeScanner.stopScan(bleScanCallback);
                }
            } catch (SecurityException ignored) {
            }
        }
        this.scanCallback = null;
    }

    /** Clears the list and scans until stopScan or the timeout. */
    public final void startScan(long timeoutMs) {
        // Any scan this instance is still running is ended first, so only one scan callback and
        // one timeout are live per instance.
        stopScan();
        devices.clear();
        BleScanCallback cb = new BleScanCallback(this);
        BluetoothLeScanner scanner = adapter != null ? adapter.getBluetoothLeScanner() : null;
        try {
            if (scanner != null) {
                scanner.startScan(cb);
                // scanCallback is set only after startScan returned, so stopScan never stops a
                // scan that did not begin.
                scanCallback = cb;
                scanTimeout = new ScanTimeoutTask(this, 0);
                handler.postDelayed(scanTimeout, timeoutMs);
                return;
            }
        } catch (SecurityException ignored) {
        }
        // No LE scanner (Bluetooth off or missing) or no scan permission.
        cb.onScanFailed(ScanCallback.SCAN_FAILED_INTERNAL_ERROR);
    }

    /**
     * Joins the shared connection when it is to this address; otherwise waits for the connect in
     * progress to it, or starts one that times out after timeoutMs.
     */
    public final void connect(String address, String serviceUuid, String characteristicUuid, long timeoutMs, MethodChannel.Result result) {
        // When this scanner is already connected to this address it joins the shared link and is
        // answered at once, with no new connectGatt.
        if (gatt != null && address.equals(deviceAddress)) {
            connectedScanners.add(this);
            result.success(null);
            if (stateCallback != null) {
                stateCallback.invoke("connected");
            }
            return;
        }
        // The result is queued before the address check, so a caller joining a connect in progress
        // is answered together with the others.
        pendingConnects.add(new Pair<>(this, result));
        if (address.equals(pendingAddress)) {
            return;
        }
        pendingAddress = address;
        mtuSize = 20;
        if (adapter == null) {
            BleLogger.log("BLUETOOTH_UNAVAILABLE", "Bluetooth is not available");
            return;
        }
        // The timeout task is built with the ref before connectGatt runs; ref.element is filled in
        // afterwards so the timeout can reach the new gatt.
        Ref.ObjectRef<BluetoothGatt> ref = new Ref.ObjectRef<>();
        TaskDispatcher timeout = new TaskDispatcher(3, address, ref);
        try {
            // Null UUID strings fall back to SERVICE_UUID and CHARACTERISTIC_UUID; a malformed
            // UUID or address throws IllegalArgumentException inside this try and is logged as
            // INVALID_ARGUMENT.
            ref.element = adapter.getRemoteDevice(address).connectGatt(context, false, new GattCallback(timeout, address,
                    serviceUuid != null ? UUID.fromString(serviceUuid) : SERVICE_UUID,
                    characteristicUuid != null ? UUID.fromString(characteristicUuid) : CHARACTERISTIC_UUID, this));
        } catch (SecurityException e) {
            BleLogger.log("PERMISSION_DENIED", "Bluetooth connect permission denied");
            return;
        } catch (IllegalArgumentException e) {
            BleLogger.log("INVALID_ARGUMENT", e.getMessage());
            return;
        }
        // The timeout is armed only when connectGatt returned without throwing.
        gattHandler.postDelayed(timeout, timeoutMs);
    }

    /** Queues data in chunks of mtuSize and sends the first; DeviceEvent sends each next one. */
    public final void write(byte[] data, MethodChannel.Result result) {
        if (gatt == null || characteristic == null) {
            result.error("NOT_CONNECTED", "No BLE device connected", null);
            return;
        }
        BleCallback cb;
        // The check and the set of callback share one lock, so two writes cannot both pass the
        // BUSY test.
        synchronized (lock) {
            if (callback != null) {
                result.error("BUSY", "A BLE write is in progress", null);
                return;
            }
            // For example, 50 bytes with mtuSize 20 give chunks of 20, 20 and 10 bytes, and empty
            // data queues nothing. copyOfRange copies, so later changes to data do not reach the
            // queue.
            for (int i = 0; i < data.length; i += mtuSize) {
                commandQueue.add(Arrays.copyOfRange(data, i, Math.min(data.length, i + mtuSize)));
            }
            cb = callback = new BleCallback(result);
        }
        // The first chunk is sent after the lock is released.
        cb.next();
    }

    /** Leaves the shared connection, which is closed when no scanner is left on it. */
    public final void disconnect(MethodChannel.Result result) {
        connectedScanners.remove(this);
        // Other scanners still on the link keep it open; only the last scanner to leave
        // disconnects and closes the gatt.
        if (connectedScanners.isEmpty() && gatt != null) {
            try {
                gatt.disconnect();
                gatt.close();
            } catch (SecurityException ignored) {
            }
            clearConnection();
        }
        // This scanner is told "disconnected" even when the link stays open for the others.
        if (stateCallback != null) {
            stateCallback.invoke("disconnected");
        }
        result.success(null);
    }

    /** Forgets the shared connection; a write in progress fails. */
    static void clearConnection() {
        // This is called from disconnect and on a GATT disconnect; the static fields are cleared
        // before the pending write is failed.
        gatt = null;
        characteristic = null;
        deviceAddress = null;
        if (callback != null) {
            callback.finish("NOT_CONNECTED", "BLE device disconnected");
        }
    }
}
