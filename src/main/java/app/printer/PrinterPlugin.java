/*
 * Connects Flutter to the printer managers. onAttachedToEngine creates the BLE, Classic and USB
 * managers and registers the channels. onMethodCall routes each call by name to one manager.
 * onDetachedFromEngine unregisters the handlers and queues the Classic cleanup. The managers need
 * to exist before any call arrives, so attach has to run first. Exceptions thrown on the calling
 * thread become error replies. Methods that take the result reply later on their own.
 */
package app.printer;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

/**
 * Registers one method channel and three event channels (BLE scan results, Classic scan results,
 * connection state) and hands each call to the BLE, Classic or USB manager.
 */
public final class PrinterPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler {
    public static final String METHODS = "app.printer/methods";
    public static final String BLE_SCAN = "app.printer/ble_scan";
    public static final String BT_SCAN = "app.printer/bt_scan";
    public static final String STATE = "app.printer/state";
    /**
     * These are set in onAttachedToEngine and stay null until then.
     */
    public PluginContext pluginContext;
    public BleScanner ble;
    public BtClassicManager bt;
    public UsbConnector usb;
    private MethodChannel methods;
    private EventChannel bleScan, btScan, state;

    @Override
    public void onAttachedToEngine(FlutterPluginBinding binding) {
        // Every manager is built from the application context held by pluginContext.
        pluginContext = new PluginContext(binding.getApplicationContext());
        ble = new BleScanner(pluginContext.context);
        bt = new BtClassicManager(pluginContext.context);
        usb = new UsbConnector(pluginContext.context);
        BinaryMessenger messenger = binding.getBinaryMessenger();
        methods = new MethodChannel(messenger, METHODS);
        methods.setMethodCallHandler(this);
        bleScan = new EventChannel(messenger, BLE_SCAN);
        // BLE and Classic scans each have their own handler, taken from their manager.
        bleScan.setStreamHandler(ble.streamHandler);
        btScan = new EventChannel(messenger, BT_SCAN);
        btScan.setStreamHandler(bt.streamListener);
        state = new EventChannel(messenger, STATE);
        // A single state handler is given both the BLE and the Classic manager.
        state.setStreamHandler(new StateStreamHandler(ble, bt));
    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {
        // Clearing the handlers stops calls and listeners arriving after detach.
        methods.setMethodCallHandler(null);
        bleScan.setStreamHandler(null);
        btScan.setStreamHandler(null);
        state.setStreamHandler(null);
        // ConnectionTask kind 0 is run on the Classic executor, not on this thread.
        BtClassicManager.executor.execute(new ConnectionTask(bt, 0));
    }

    /**
     * Reads a numeric argument as long, whatever Number type the codec produced. A missing key
     * gives fallback; for example, no timeoutMs for bleStartScan gives 10000.
     */
    private static long number(MethodCall call, String key, long fallback) {
        Number n = call.argument(key);
        return n == null ? fallback : n.longValue();
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        try {
            switch (call.method) {
                // The scan calls reply success once startScan or stopScan returns. If they throw,
                // the catch blocks below send the error.
                case "bleStartScan": ble.startScan(number(call, "timeoutMs", 10000)); result.success(null); break;
                case "bleStopScan": ble.stopScan(); result.success(null); break;
                case "bleConnect":
                    // bleConnect passes the result to the scanner, which replies later; no
                    // timeoutMs means 10000.
                    ble.connect(call.argument("address"), call.argument("serviceUuid"), call.argument("characteristicUuid"),
                            number(call, "timeoutMs", 10000), result);
                    break;
                case "bleWrite": ble.write(call.argument("data"), result); break;
                case "bleDisconnect": ble.disconnect(result); break;
                // Classic discovery uses a 12000 ms default, not the BLE 10000.
                case "btStartDiscovery": bt.startDiscovery(number(call, "timeoutMs", 12000)); result.success(null); break;
                case "btStopDiscovery": bt.stopDiscovery(); result.success(null); break;
                case "btConnect": bt.connect(call.argument("address"), result); break;
                case "btWrite":
                    // chunkSize and delayMs both default to 0 and are narrowed to int.
                    bt.write(call.argument("data"), (int) number(call, "chunkSize", 0), (int) number(call, "delayMs", 0), result);
                    break;
                case "btDisconnect": bt.closeConnection(result); break;
                case "usbConnect":
                    // An id that is not given becomes -1.
                    usb.connect((int) number(call, "vendorId", -1), (int) number(call, "productId", -1), result);
                    break;
                case "usbWrite": usb.write(call.argument("data"), result); break;
                case "usbDisconnect": usb.disconnect(result); break;
                // Any name not listed, such as cutPaper, is answered with notImplemented.
                default: result.notImplemented();
            }
        } catch (SecurityException e) {
            result.error("PERMISSION_DENIED", e.getMessage(), null);
        } catch (RuntimeException e) {
            // For example no Bluetooth adapter, or a malformed address.
            result.error("ERROR", e.getMessage(), null);
        }
    }
}
