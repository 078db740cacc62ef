package app.printer;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import io.flutter.plugin.common.EventChannel;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import tasks.MainTask;

/**
 * GATT connection, MTU, queues and address are static, so every instance shares them. Each
 * constructed scanner is added to instances, and nothing here removes it.
 */
public final class BleScanner {
    public static final UUID SERVICE_UUID = UUID.fromString("000018f0-0000-1000-8000-00805f9b34fb");
    public static final UUID CHARACTERISTIC_UUID = UUID.fromString("00002af1-0000-1000-8000-00805f9b34fb");
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    public static BluetoothGatt gatt;
    public static BluetoothGattCharacteristic characteristic;
    public static boolean connected;
    /**
     * Starts at 20. That is the BLE write payload under the default ATT MTU, until a larger size
     * replaces it.
     */
    public static int mtuSize = 20;
    public static final ArrayList pendingDevices = new ArrayList();
    public static final LinkedHashSet seenDevices = new LinkedHashSet();
    public static final CopyOnWriteArrayList instances = new CopyOnWriteArrayList();
    public static final ArrayDeque commandQueue = new ArrayDeque();
    public static final MainTask lock = new MainTask(1);
    public static String serviceName;
    public static String deviceAddress;
    public static BleCallback callback;
    public final ArrayList devices;
    public final Handler handler;
    public BleScanCallback scanCallback;
    public ScanTimeoutTask scanTimeout;
    public EventChannel.EventSink sink;
    public final Context context;
    public final BluetoothAdapter adapter;
    public final BleScannerHandler bleCallback;
    public StateForwarder channel;

    public BleScanner(Context context) {
        this.context = context;
        // The adapter stays null when the Bluetooth service is missing or is not a
        // BluetoothManager, so callers must allow for it.
        Object systemService = context.getSystemService("bluetooth");
        BluetoothManager manager;
        if (systemService instanceof BluetoothManager) {
            manager = (BluetoothManager) systemService;
        } else {
            manager = null;
        }
        this.adapter = manager != null ? manager.getAdapter() : null;
        this.handler = new Handler(Looper.getMainLooper());
        this.devices = new ArrayList();
        instances.add(this);
        this.bleCallback = new BleScannerHandler(this);
    }

    /**
     * This can be called when no scan or timeout is active. Afterwards scanTimeout and
     * scanCallback are always null.
     */
    public final void stopScan() {
        ScanTimeoutTask scanTimeoutTask = this.scanTimeout;
        if (scanTimeoutTask != null) {
            this.handler.removeCallbacks(scanTimeoutTask);
        }
        this.scanTimeout = null;
        BleScanCallback bleScanCallback = this.scanCallback;
        if (bleScanCallback != null) {
            // A SecurityException from a missing permission is ignored. The callback is still
            // cleared below.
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
}
