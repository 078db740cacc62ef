/*
 * Runs the USB connector against Robolectric's ShadowUsbManager, using fake devices that expose
 * one interface with a single bulk OUT endpoint. Connector work runs on a shared executor and
 * posts its answers to the main looper, so settle waits on both before the recorded replies are
 * checked. The connection and pendingHosts live on the companion and outlive a test instance, so
 * both are reset before each test.
 */
package app.printer;

import static app.printer.PrinterPluginTest.idle;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Parcelable;
import java.util.Arrays;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowUsbManager;
import usb.UsbCleanup;

@RunWith(RobolectricTestRunner.class)
public class UsbConnectorTest {
    Context app = RuntimeEnvironment.getApplication();
    ShadowUsbManager manager = shadowOf((UsbManager) app.getSystemService(Context.USB_SERVICE));
    UsbConnector usb = new UsbConnector(app);
    PrinterPluginTest.Rec r = new PrinterPluginTest.Rec();

    @Before
    public void setUp() {
        UsbCleanup.INSTANCE.release();
        UsbConnector.Companion.getPendingHosts().clear();
    }

    /** An attached device with one interface of the given class, which has a bulk OUT endpoint. */
    UsbDevice attach(int productId, int interfaceClass, boolean permitted) {
        // Endpoint address 0x01 has the direction bit clear, which USB defines as OUT.
        UsbInterface iface = new UsbInterface(0, 0, "i", interfaceClass, 1, 2);
        iface.setEndpoints(new Parcelable[] {new UsbEndpoint(0x01, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0)});
        UsbConfiguration config = new UsbConfiguration(1, "c", 0, 0);
        config.setInterfaces(new Parcelable[] {iface});
        // The product id also ends the device path, so each of ids 1 to 9 gets a distinct path.
        UsbDevice device = new UsbDevice.Builder("/dev/bus/usb/001/00" + productId, 0x1234, productId, 0, 0, 0,
                "m", "p", "1", new UsbConfiguration[] {config}, "s", false, false, false, false, false).build(new IUsbSerialReader.Default());
        // permitted sets whether the shadow manager reports permission as already granted for this
        // device.
        manager.addOrUpdateUsbDevice(device, permitted);
        return device;
    }

    void settle() throws Exception {
        // Waits for earlier connector tasks, then runs whatever they posted to the main looper.
        UsbConnector.Companion.getExecutor().submit(() -> { }).get();
        idle();
    }

    @Test
    public void connectWriteJoinDisconnect() throws Exception {
        attach(1, UsbConstants.USB_CLASS_PRINTER, true);
        usb.connect(0x1234, 1, r);
        settle();
        byte[] data = new byte[100];
        for (int i = 0; i < 100; i++) data[i] = (byte) i;
        usb.write(data, r);
        // A second connector for the same device joins the shared connection; after settling,
        // pendingHosts holds both connectors.
        UsbConnector other = new UsbConnector(app);
        other.connect(0x1234, 1, r);
        settle();
        byte[] out = new byte[100];
        // The 100 bytes written before the second connect are read back in order from the single
        // shared connection.
        shadowOf(UsbConnector.Companion.getConnection()).readOutgoingData(out);
        assertArrayEquals(data, out);
        assertEquals(2, UsbConnector.Companion.getPendingHosts().size());
        usb.disconnect(r);
        other.disconnect(r);
        settle();
        // The connection is cleared only after both connectors have disconnected.
        assertNull(UsbConnector.Companion.getConnection());
        // Five null successes are expected: two connects, one write and two disconnects.
        assertEquals(Arrays.asList(null, null, null, null, null), r.got);
    }

    @Test
    public void failedConnectsAnswerErrors() throws Exception {
        attach(2, UsbConstants.USB_CLASS_HID, true);
        usb.connect(0x1234, 2, r);
        settle();
        // Product 9 was never attached, so this connect is answered with DEVICE_NOT_FOUND.
        usb.connect(0x1234, 9, r);
        attach(3, UsbConstants.USB_CLASS_PRINTER, false);
        usb.connect(0x1234, 3, r);
        // The unpermitted device waits for a permission broadcast; one sent with
        // EXTRA_PERMISSION_GRANTED false produces PERMISSION_DENIED, and setPackage addresses the
        // broadcast to this app.
        app.sendBroadcast(new Intent(UsbPermissionReceiver.ACTION).setPackage(app.getPackageName())
                .putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false));
        idle();
        // The HID-class interface is what produces NO_PRINTER_INTERFACE.
        assertEquals(Arrays.asList("E:NO_PRINTER_INTERFACE", "E:DEVICE_NOT_FOUND", "E:PERMISSION_DENIED"), r.got);
    }
}
