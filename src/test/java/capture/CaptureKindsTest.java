/*
 * Checks dispatch kinds in the camera capture path: forwarding capture results, failures and
 * device errors to held callbacks, completing exposure compensation requests, connecting input and
 * output surfaces to a frame processor, and closing surfaces when a camera error reaches open
 * sessions. Each case sets fields on plain holder objects, runs a task with a kind number, and
 * then reads the fields. DispatchRunnable, CallbackTask and DispatchTask take the kind last, while
 * TaskDispatcher usually takes it first. Platform camera objects come from Shadow.newInstanceOf,
 * since only their identity is compared.
 */
package capture;

import static org.junit.Assert.*;

import android.graphics.SurfaceTexture;
import android.hardware.camera2.*;
import android.hardware.camera2.impl.*;
import android.util.Size;
import android.view.Surface;
import app.camera.*;
import app.dispatch.*;
import app.printer.*;
import functional.EventConsumer;
import java.util.*;
import java.util.concurrent.atomic.AtomicReference;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import processing.FrameProcessor;
import session.CaptureSession;
import surface.*;
import video.SurfaceTarget;

@RunWith(RobolectricTestRunner.class)
public class CaptureKindsTest {
    @Test
    public void callbacksReachHeldCallback() {
        List<Object> got = new ArrayList<>();
        CameraCaptureSession.CaptureCallback cb = new CameraCaptureSession.CaptureCallback() {
            public void onCaptureCompleted(CameraCaptureSession s, CaptureRequest r, TotalCaptureResult t) { got.add(t); }
            public void onCaptureProgressed(CameraCaptureSession s, CaptureRequest r, CaptureResult t) { got.add(t); }
            public void onCaptureFailed(CameraCaptureSession s, CaptureRequest r, CaptureFailure f) { got.add(f); }
            public void onCaptureSequenceAborted(CameraCaptureSession s, int id) { got.add(id); }
        };
        Holder h = new Holder(cb);
        CameraCaptureSession s = Shadow.newInstanceOf(CameraCaptureSessionImpl.class);
        CaptureRequest r = Shadow.newInstanceOf(CaptureRequest.class);
        List<Object> sent = List.of(Shadow.newInstanceOf(TotalCaptureResult.class),
                Shadow.newInstanceOf(CaptureResult.class), Shadow.newInstanceOf(CaptureFailure.class), 4, 2);
        // Kinds 11, 12 and 13 send a completed result, a progressed result and a failure to the
        // matching CaptureCallback methods, in that order.
        for (int k = 0; k < 3; k++) new DispatchRunnable(h, s, r, sent.get(k), 11 + k).run();
        t.m_2 m = new t.m_2();
        m.b = cb;
        // Kind 9 reports sequence id 4 as aborted.
        new CallbackTask(m, 4, s, 9).run();
        t.v_2 v = new t.v_2();
        v.b = new CameraDevice.StateCallback() {
            public void onOpened(CameraDevice d) { } public void onDisconnected(CameraDevice d) { }
            public void onError(CameraDevice d, int e) { got.add(e); } };
        // Kind 10 passes error code 2 to onError, so the five recorded values match sent in order.
        new CallbackTask(v, 2, Shadow.newInstanceOf(CameraDeviceImpl.class), 10).run();
        assertEquals(sent, got);
        G.q_2 q = new G.q_2();
        G.w_2 w = new G.w_2();
        // Kinds 6 and 5 each store their code and payload in q, whatever the payload type.
        new CallbackTask(q, 6, w, 6).run();
        assertTrue(q.code == 6 && q.payload == w);
        new CallbackTask(q, 5, new camera.features.W_2(), 5).run();
        assertTrue(q.code == 5 && q.payload instanceof camera.features.W_2);
        t.I0_2 c = new t.I0_2();
        j0.i_2 done = new j0.i_2();
        new CallbackTask(c, 8, done, 8).run();
        assertTrue(c.value == 8 && c.completer == done);
    }

    @Test
    public void exposureCompensation() {
        F1.F_2 x = new F1.F_2();
        x.d = new t.k0_2();
        x.d.c = 5;
        x.c = new t.o_2();
        j0.i_2 running = new j0.i_2();
        // With b false, kind 7 and value 2 reset d.c to 0 and complete running exceptionally with
        // A.p_2.
        new CallbackTask(x, 2, running, 7).run();
        assertEquals(0, x.d.c);
        assertTrue(running.exception instanceof A.p_2);
        x.b = true;
        new CallbackTask(x, 1, running = new j0.i_2(), 7).run();
        // After values 1 and 3, the first completer has failed with A.p_2; c holds the single
        // listener x.g, whose a is 3, and was updated twice.
        new CallbackTask(x, 3, new j0.i_2(), 7).run();
        assertTrue(running.exception instanceof A.p_2 && x.g.b == x.f);
        assertEquals(List.of(x.g), x.c.listeners);
        assertTrue(x.g.a == 3 && x.c.updates == 2);
    }

    @Test
    public void inputAndOutputSurfaces() {
        FrameProcessor p = new FrameProcessor();
        CaptureConfig req = new CaptureConfig();
        req.resolution = new Size(1920, 1080);
        // Kind 1 throws IllegalStateException until the renderer is marked initialized and the
        // current thread is set as its GL thread.
        assertThrows(IllegalStateException.class, () -> new TaskDispatcher(1, p, req).run());
        p.renderer.initialized.set(true);
        p.renderer.glThread = Thread.currentThread();
        new TaskDispatcher(1, p, req).run();
        assertNotNull(p.mainTexture);
        // Calling the release listener that kind 1 installed leaves the input surface count at 1.
        req.releaseListener.accept(null);
        assertEquals(1, p.inputSurfaceCount);
        SurfaceOutput out = new SurfaceOutput();
        Surface s = out.surface = new Surface(new SurfaceTexture(1));
        // The two-argument TaskDispatcher adds the output's surface to the renderer.
        new TaskDispatcher(p, out).run();
        assertEquals(List.of(s), p.renderer.outputSurfaces);
        // The output's listener closes it and removes it from the processor's and the renderer's
        // lists.
        out.listener.accept(null);
        assertTrue(out.closed && p.outputSurfaces.isEmpty() && p.renderer.outputSurfaces.isEmpty());
        List<Object> got = new ArrayList<>();
        // Kind 0 wraps the output in an EventWrapper and hands it to the consumer held in the
        // reference.
        new TaskDispatcher(0, out, new AtomicReference<EventConsumer>(got::add)).run();
        assertSame(out, ((EventWrapper) got.get(0)).output);
        SurfaceBinding b = new SurfaceBinding();
        SurfaceTarget t = new SurfaceTarget();
        b.target = t;
        out = t.output = new SurfaceOutput();
        // Kind 18 sets the surface on the output of the binding's target.
        new TaskDispatcher(18, b, s).run();
        assertSame(s, out.surface);
    }

    @Test
    public void cameraErrorClosesSurfacesOfOpenSessions() {
        LinkedHashSet<CaptureSession> sessions = new LinkedHashSet<>();
        ChangeToken[] tokens = {new ChangeToken(), new ChangeToken()};
        for (ChangeToken token : tokens) {
            CaptureSession cs = new CaptureSession();
            cs.surfaces = new ArrayList<>(List.of(token));
            // Only the first session added is open.
            cs.open = sessions.isEmpty();
            sessions.add(cs);
        }
        // Kind 9 with value 4 leaves surfaces open; with value 5 it closes surfaces of open
        // sessions only, so the second token stays open.
        new DispatchTask(sessions, 4, 9).run();
        assertFalse(tokens[0].closed);
        new DispatchTask(sessions, 5, 9).run();
        assertTrue(tokens[0].closed && !tokens[1].closed);
        int[] state = {0};
        // Kind 5 passes value 3 to the receiver.
        new DispatchTask((StateReceiver) v -> state[0] = v, 3, 5).run();
        assertEquals(3, state[0]);
    }
}
