/*
 * Checks recorder, encoder, audio and observer dispatch kinds by setting fields on plain state
 * objects, running a DispatchTask or TaskDispatcher, and reading the fields back. DispatchTask
 * takes the target, a value and then the kind; TaskDispatcher takes the kind first. The
 * video-source test drives one RecorderState through several kinds in sequence, so each step
 * depends on what the one before left behind.
 */
package video;

import static org.junit.Assert.*;

import app.dispatch.*;
import app.printer.DispatchTask;
import audio.*;
import consumers.ResultListener;
import encoder.*;
import future.TaskCompleter;
import java.util.*;
import java.util.concurrent.FutureTask;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import recorder.AudioRecordCallback;
import registry.Registration;

@RunWith(RobolectricTestRunner.class)
public class RecorderKindsTest {
    @Test
    public void videoSourceStates() {
        RecorderState r = new RecorderState();
        VideoEncoderConfigurator c = r.encoderConfigurator = new VideoEncoderConfigurator();
        FutureTask<Object> f = new FutureTask<>(() -> null);
        c.future = f;
        VideoEncoder e = r.videoEncoder = new VideoEncoder();
        // With no active recording, kind 1 and value 3 cancel the configurator and its future,
        // release the encoder and clear both fields.
        new DispatchTask(r, 3, 1).run();
        assertTrue(c.cancelled && f.isCancelled() && r.encoderConfigurator == null && r.videoEncoder == null);
        assertEquals(RecorderState.ENCODER_RELEASED, e.state);
        r.videoSourceState = 1;
        r.activeSource = new Object();
        EventTarget rec = r.activeRecording = new EventTarget();
        // With source state 1, an active source and a recording, value 3 instead marks a pending
        // stop and finishes the recording with error 4.
        new DispatchTask(r, 3, 1).run();
        assertTrue(r.pendingStop && rec.finished && rec.error == 4);
        e = r.videoEncoder = new VideoEncoder();
        r.pendingFuture = f;
        // With pendingFuture set to f, already cancelled above, value 2 leaves the new encoder in
        // state 1.
        new DispatchTask(r, 2, 1).run();
        assertEquals(1, e.state);
        r.videoSourceState = 1;
        r.pendingFuture = new FutureTask<>(() -> null);
        // With a fresh pending future and source state 1, value 2 releases the encoder.
        new DispatchTask(r, 2, 1).run();
        assertEquals(RecorderState.ENCODER_RELEASED, e.state);
        r.pendingFuture = f = new FutureTask<>(() -> null);
        new DispatchTask(r, 2, 1).run();
        // A further value 2 leaves the new pending future uncancelled.
        assertFalse(f.isCancelled());
    }

    @Test
    public void encoderReturnsInputBuffers() {
        EncoderHolder h = new EncoderHolder();
        VideoEncoder e = h.encoder = new VideoEncoder();
        List<Integer> got = new ArrayList<>();
        e.bufferRequests.add(got::add);
        e.state = 2;
        // In state 2, kind 3 passes buffer id 7 to the waiting request.
        new DispatchTask(h, 7, 3).run();
        assertEquals(List.of(7), got);
        e.state = 9;
        new DispatchTask(h, 8, 3).run();
        h.codecReset = true;
        e.state = 2;
        new DispatchTask(h, 9, 3).run();
        // Neither id 8 in state 9 nor id 9 after a codec reset is kept as a free input buffer.
        assertTrue(e.freeInputBufferIds.isEmpty());
        h.codecReset = false;
        e.state = 11;
        // State 11 is not accepted, and kind 3 throws IllegalStateException.
        assertThrows(IllegalStateException.class, () -> new DispatchTask(h, 1, 3).run());
    }

    @Test
    public void framesControllerObservers() {
        EventTarget t = new EventTarget();
        List<Object> got = new ArrayList<>();
        t.frameConsumer = got::add;
        FrameEvent ev = new FrameEvent();
        // Kind 15 hands the event to frameConsumer.
        new TaskDispatcher(15, t, ev).run();
        assertEquals(List.of(ev), got);
        Controller c = new Controller();
        PendingToken token = c.activeToken = new PendingToken();
        new TaskDispatcher(16, c, new PendingToken()).run();
        new TaskDispatcher(16, c, token).run();
        // Kind 16 refreshes only for the controller's active token, so the fresh token is ignored
        // and refreshCount is 1.
        assertEquals(1, c.refreshCount);
        Registration reg = new Registration();
        reg.owner = new ExecutorRegistry();
        ObserverEntry o = new ObserverEntry();
        reg.owner.observers.add(o);
        reg.activeObservers.add(o);
        // Kind 17 removes the observer from both the owner and the registration.
        new TaskDispatcher(17, o, reg).run();
        assertTrue(reg.owner.observers.isEmpty() && reg.activeObservers.isEmpty());
    }

    @Test
    public void audioKinds() throws Exception {
        AudioStreamHolder s = new AudioStreamHolder();
        s.frameSize = 4;
        // Kind 2 with value 1001 and frame size 4 gives bufferSize 1000, the largest multiple of 4
        // not above 1001.
        new DispatchTask(s, 1001, 2).run();
        assertEquals(1000, s.bufferSize);
        RecorderState r = new RecorderState();
        AudioRecordCallback cb = new AudioRecordCallback();
        cb.state = r;
        cb.errorListener = new ResultListener(0, r, null);
        // A plain RuntimeException is not recorded, while the AudioException below is.
        new TaskDispatcher(20, cb, new RuntimeException()).run();
        assertNull(r.audioError);
        AudioException err = new AudioException("mic");
        new TaskDispatcher(20, cb, err).run();
        assertSame(err, r.audioError);
        AudioRecordingState src = new AudioRecordingState();
        src.amplitude = 0.5;
        // Kind 23 copies the source's amplitude into the recorder state through the callback.
        new TaskDispatcher(23, src, cb).run();
        assertEquals(0.5, r.audioAmplitude, 0);
        ExecutorRegistry p = new ExecutorRegistry();
        // Kind 21 registers the source as an observer of p.
        new TaskDispatcher(21, src, p).run();
        assertEquals(List.of(src), p.observers);
        src.stream = s;
        s.data.add(new byte[4]);
        List<Runnable> queued = new ArrayList<>();
        s.executor = queued::add;
        TaskCompleter done = new TaskCompleter();
        // Kind 22 sets state 3, removes the observer, stops the monitor, detaches the stream and
        // completes done with null; clearing the stream's data is queued on its executor.
        new TaskDispatcher(22, src, done).run();
        assertNull(done.get());
        assertTrue(src.state == 3 && p.observers.isEmpty() && src.monitor.stopped.get() && src.stream == null);
        // The buffered data is dropped only when the queued task is run here.
        queued.get(0).run();
        assertTrue(s.data.isEmpty());
        // Registering again after the stop fails with AssertionError.
        assertThrows(AssertionError.class, () -> new TaskDispatcher(21, src, p).run());
        src.state = 0;
        new TaskDispatcher(22, src, done = new TaskCompleter()).run();
        // From state 0, kind 22 completes done exceptionally.
        assertTrue(done.isCompletedExceptionally());
    }
}
