/*
 * Drives DispatchRunnable with kinds 0, 3 and 10 under Robolectric: a request answered on its
 * executor, error fields sent to an EventSink, and PDF pages rasterised for the printing channel.
 * Results gather in got and are compared in order.
 */
package app.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodChannel;
import java.io.ByteArrayOutputStream;
import java.util.*;
import java.util.concurrent.*;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RequestKindsTest {
    /**
     * JUnit builds a new test instance per test, so got starts empty in each; raster still clears
     * it because one test calls it several times.
     */
    final List<Object> got = new ArrayList<>();

    @Test
    public void requestRunsOnTheExecutorAndReachesItsCallback() throws Exception {
        // Naming the thread req lets the callback's recorded thread name prove it ran on this
        // executor.
        ExecutorService ex = Executors.newSingleThreadExecutor(r -> new Thread(r, "req"));
        RequestCallback cb = new RequestCallback() {
            public void onLoaded(Object r) { got.add(r + "@" + Thread.currentThread().getName()); }
            public void onFailed(Throwable e) { }
        };
        new DispatchRunnable(new RequestHandler(), new FragmentTransitionDefaults(() -> "ok"), ex, cb, 0).run();
        // Shutting down and awaiting lets the queued work finish before got is read.
        ex.shutdown();
        ex.awaitTermination(5, TimeUnit.SECONDS);
        assertEquals(List.of("ok@req"), got);
    }

    @Test
    public void errorsReachTheFlutterSide() {
        EventChannel.EventSink sink = new EventChannel.EventSink() {
            public void success(Object e) { got.add(e); }
            public void error(String c, String m, Object d) { got.add(c + ":" + m + ":" + d); }
            public void endOfStream() { got.add("end"); }
        };
        new DispatchRunnable(new channel.ErrorSink(sink), "E1", "bad", 7, 3).run();
        assertEquals(List.of("E1:bad:7"), got);
    }

    /** Runs kind 10 at scale 1.5; each page comes back as "width x height / image bytes". */
    List<Object> raster(byte[] pdf, ArrayList<Integer> pages) {
        got.clear();
        BinaryMessenger messenger = new BinaryMessenger();
        // Non-Map calls, such as the end signal, are recorded as method:arguments.
        messenger.setEngineHandler("printing", (call, r) -> got.add(call.arguments instanceof Map<?, ?> m
                ? m.get("width") + "x" + m.get("height") + "/" + ((byte[]) m.get("image")).length : call.method + ":" + call.arguments));
        new DispatchRunnable(new printing.PrintHost(RuntimeEnvironment.getApplication(), new MethodChannel(messenger, "printing")), pdf, pages, 1.5, 10).run();
        // Page results arrive through the main looper, so it is drained before returning.
        shadowOf(Looper.getMainLooper()).idle();
        return got;
    }

    @Test
    public void pdfPagesAreRasterizedAtScale() throws Exception {
        PDDocument doc = new PDDocument();
        doc.addPage(new PDPage(new PDRectangle(100, 200)));
        doc.addPage(new PDPage(new PDRectangle(40, 60)));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        doc.save(out);
        // Scale 1.5 turns 100x200 into 150x300, and 150*300 pixels at four bytes each give 180000;
        // 40x60 gives 60x90 and 21600.
        assertEquals(List.of("150x300/180000", "60x90/21600", "onPageRasterEnd:null"), raster(out.toByteArray(), null));
        assertEquals(0, RuntimeEnvironment.getApplication().getCacheDir().list().length);
        // Pages are zero-based and honoured in the order given, so [1,1] renders the 40x60 page
        // twice.
        assertEquals(List.of("60x90/21600", "60x90/21600", "onPageRasterEnd:null"), raster(out.toByteArray(), new ArrayList<>(List.of(1, 1))));
        // Bytes that are not a PDF yield one callback, and it is not the end marker.
        assertEquals(1, raster(new byte[] {1}, null).size());
        assertNotEquals("onPageRasterEnd:null", got.get(0));
    }
}
