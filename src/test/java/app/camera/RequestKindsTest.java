package app.camera;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContextWrapper;
import android.os.Looper;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodChannel;
import java.io.File;
import java.util.*;
import java.util.concurrent.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RequestKindsTest {
    final List<Object> got = new ArrayList<>();

    @Test
    public void requestRunsOnTheExecutorAndReachesItsCallback() throws Exception {
        ExecutorService ex = Executors.newSingleThreadExecutor(r -> new Thread(r, "req"));
        RequestCallback cb = new RequestCallback() {
            public void onLoaded(Object r) { got.add(r + "@" + Thread.currentThread().getName()); }
            public void onFailed(Throwable e) { }
        };
        new DispatchRunnable(new RequestHandler(), new FragmentTransitionDefaults(() -> "ok"), ex, cb, 0).run();
        ex.shutdown();
        ex.awaitTermination(5, TimeUnit.SECONDS);
        assertEquals(List.of("ok@req"), got);
    }

    // PdfRenderer cannot be built under Robolectric (SDK 35), so only the failure path of kind 10 runs.
    @Test
    public void errorsReachTheFlutterSide() {
        EventChannel.EventSink sink = new EventChannel.EventSink() {
            public void success(Object e) { got.add(e); }
            public void error(String c, String m, Object d) { got.add(c + ":" + m + ":" + d); }
            public void endOfStream() { got.add("end"); }
        };
        new DispatchRunnable(new channel.ErrorSink(sink), "E1", "bad", 7, 3).run();
        ContextWrapper ctx = new ContextWrapper(RuntimeEnvironment.getApplication()) {
            public File getCacheDir() { return new File("/nonexistent"); }
        };
        BinaryMessenger messenger = new BinaryMessenger();
        messenger.setEngineHandler("printing", (call, r) -> got.add(call.method + ":" + call.arguments));
        new DispatchRunnable(new printing.PrintHost(ctx, new MethodChannel(messenger, "printing")), new byte[1], null, 2.0, 10).run();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("E1:bad:7", "onPageRasterEnd:No such file or directory"), got);
    }
}
