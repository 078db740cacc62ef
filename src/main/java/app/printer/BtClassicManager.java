/*
 * Runs Bluetooth Classic discovery per instance and keeps one BluetoothSocket that all instances
 * share through static fields. connect, write and closeConnection hand tasks to a single-thread
 * executor, so they run one at a time in call order, off the main thread. Their outcomes come back
 * through the main-looper handler. Discovery registers a broadcast receiver for found devices and
 * for the end of discovery, and a ConnectionTask of kind 1 posted after timeoutMs calls
 * stopDiscovery. connectedManagers tracks the managers on the shared socket.
 */
package app.printer;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodChannel;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class BtClassicManager {
    /**
     * This is the standard Serial Port Profile UUID.
     */
    public static final UUID sppUuid = UUID.fromString("00001101-0000-1000-8000-00805f9b34fb");
    /**
     * There is one daemon worker thread, so a write queued after a connect waits until the connect
     * task has finished.
     */
    public static final ExecutorService executor = Executors.newSingleThreadExecutor(new NamedThreadFactory(0));
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    public static BluetoothSocket socket;
    public static OutputStream outputStream;
    public static Thread readerThread;
    public static String address;
    /**
     * Managers using the shared socket; it is closed through GenericDelegate when this set becomes
     * empty.
     */
    public static final LinkedHashSet<BtClassicManager> connectedManagers = new LinkedHashSet<>();
    public static final CopyOnWriteArrayList<BtClassicManager> instances = new CopyOnWriteArrayList<>();
    public final ArrayList<Map<String, String>> devices;
    public final Handler handler;
    public final StreamListener streamListener;
    public EventChannel.EventSink eventSink;
    public ConnectionTask discoveryTimeout;
    public BtDiscoveryReceiver receiver;
    public final Context context;
    public final BluetoothAdapter adapter;
    public StateForwarder stateCallback;

    public BtClassicManager(Context context) {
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
        this.streamListener = new StreamListener(this);
    }

    /** Lets Kotlin read the static handler through an instance. */
    public Handler getMainHandler() {
        return mainHandler;
    }

    /**
     * Lists devices found from now on; the list reaches the event sink on each new device.
     * Discovery stops when it finishes or after timeoutMs.
     */
    public final void startDiscovery(long timeoutMs) {
        // Stopping first drops any earlier receiver and timeout, so each instance has at most one
        // receiver registered.
        stopDiscovery();
        this.devices.clear();
        this.receiver = new BtDiscoveryReceiver(this);
        IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        this.context.registerReceiver(this.receiver, filter);
        this.adapter.startDiscovery();
        // The kind 1 task calls stopDiscovery when the timeout elapses.
        this.discoveryTimeout = new ConnectionTask(this, 1);
        this.handler.postDelayed(this.discoveryTimeout, timeoutMs);
    }

    public final void connect(String address, MethodChannel.Result result) {
        // getRemoteDevice runs on the calling thread, so an invalid address throws there before
        // any task is queued.
        executor.execute(new WorkTask(address, this, this.adapter, this.adapter.getRemoteDevice(address), result, 0));
    }

    public final void write(byte[] data, int chunkSize, int delayMs, MethodChannel.Result result) {
        // This runs on the same executor, so it sees the output stream left by any connect queued
        // before it.
        executor.execute(new ChunkedWriter(this, chunkSize, data, delayMs, result));
    }

    /** Leaves the shared connection, closing it when no manager is left; answers "disconnected". */
    public final void closeConnection(MethodChannel.Result result) {
        // Kind 1 leaves connectedManagers on the worker thread, then posts kind 0 back to the main
        // handler to report.
        executor.execute(new ConnectResultTask(this, result, 1));
    }

    public final void stopDiscovery() {
        ConnectionTask connectionTask = this.discoveryTimeout;
        if (connectionTask != null) {
            this.handler.removeCallbacks(connectionTask);
        }
        this.discoveryTimeout = null;
        BtDiscoveryReceiver btDiscoveryReceiver = this.receiver;
        if (btDiscoveryReceiver != null) {
            try {
                // unregisterReceiver throws IllegalArgumentException for a receiver that is not
                // registered; that exception is ignored, so the timeout and a direct call can both
                // run stopDiscovery.
                this.context.unregisterReceiver(btDiscoveryReceiver);
            } catch (IllegalArgumentException ignored) {
            }
        }
        this.receiver = null;
        // Discovery is cancelled even when no receiver was set; a missing permission is ignored.
        try {
            BluetoothAdapter bluetoothAdapter = this.adapter;
            if (bluetoothAdapter != null) {
                bluetoothAdapter.cancelDiscovery();
            }
        } catch (SecurityException ignored) {
        }
    }
}
