/*
 * Tests SwitchCallback and TaskDispatcher kind by kind, plus DispatchRunnable kind 9 and WorkTask.
 * Results gather in the shared seen list and are checked for exact contents and order, with the
 * main looper idled where work is posted to it.
 */
package app.dispatch;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.*;
import android.os.Process;
import androidx.lifecycle.MutableLiveData;
import androidx.work.impl.WorkDatabase;
import app.callback.SwitchCallback;
import app.camera.DispatchRunnable;
import app.printer.WorkTask;
import components.*;
import concurrent.*;
import events.*;
import future.TaskCompleter;
import java.util.*;
import java.util.concurrent.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTrace;
import pending.PendingFuture;
import provider.ResultValue;
import scheduling.*;

@RunWith(RobolectricTestRunner.class)
public class SmallJobsTest {
    final List<Object> seen = new ArrayList<>();
    final RuntimeException error = new RuntimeException();

    @Test
    public void completesFailsOrCancelsCompleter() {
        TaskCompleter done = new TaskCompleter(), failed = new TaskCompleter(), cancelled = new TaskCompleter();
        jobs.DeferredResult<String> result = () -> "v";
        // Kind 0 completes on a null argument, fails on an exception and cancels on a
        // CancellationException.
        new SwitchCallback(0, done, result).invoke(null);
        new SwitchCallback(0, failed, result).invoke(error);
        new SwitchCallback(0, cancelled, result).invoke(new CancellationException());
        assertEquals("v", done.join());
        assertSame(error, failed.handle((v, t) -> t).join());
        assertTrue(cancelled.isCancelled());
    }

    @Test
    public void removesTimeoutStopsOnceAndCancels() {
        Handler handler = new Handler(Looper.getMainLooper());
        DelayedRunnable timeout = () -> { };
        handler.postDelayed(timeout, 1000);
        // Kind 1 takes the posted timeout off the handler, as hasCallbacks then shows.
        new SwitchCallback(1, new handlers.HandlerHolder(handler), timeout).invoke(null);
        assertFalse(handler.hasCallbacks(timeout));
        work.TimeoutState state = new work.TimeoutState() {
            public void onStopped() {
                seen.add("stopped");
            }
        };
        PendingFuture<Object> future = new PendingFuture<>();
        // Kind 2 records the first reason only: 3 is kept, the later 5 is ignored, onStopped runs
        // once, and the future given with the first stop is cancelled.
        new SwitchCallback(2, state, future).invoke(new failures.CancelException(3));
        new SwitchCallback(2, state, new PendingFuture<>()).invoke(new failures.CancelException(5));
        assertEquals(3, state.stopReason.get());
        assertTrue(future.isCancelled());
        channels.ResultHolder<Object> holder = new channels.ResultHolder<>();
        Object signal = new signals.CancelSignal();
        // Kind 3 calls the cancellable with null and hands the signal to the holder; Arrays.asList
        // is used because List.of rejects null.
        new SwitchCallback(3, (jobs.Cancellable) seen::add, holder).invoke(signal);
        assertEquals(Arrays.asList("stopped", null), seen);
        assertSame(signal, holder.items.poll());
    }

    @Test
    public void providesOnceQueuesUntilReadyAndDispatches() {
        ResultProvider provider = new ResultProvider();
        provider.pendingCallback = seen::add;
        ResultValue value = () -> "x";
        // Kind 7 passes the value itself to pendingCallback once; a second attempt on the same
        // provider throws.
        new TaskDispatcher(7, provider, value).run();
        assertThrows(IllegalStateException.class, () -> new TaskDispatcher(7, provider, value).run());
        ResultQueue queue = new ResultQueue();
        // Kind 8 with no values list parks the value in pending; once values is set, the next one
        // goes straight there as its result x, and the parked one stays in pending.
        new TaskDispatcher(8, queue, value).run();
        queue.values = seen;
        new TaskDispatcher(8, queue, value).run();
        EventPayload event = new EventPayload() { };
        new TaskDispatcher(9, Map.entry((EventSource) seen::add, 1), event).run();
        assertEquals(List.of(value), queue.pending);
        assertEquals(List.of(value, "x", event), seen);
    }

    @Test
    public void readsTheStoreOfAConfigurationWithOrWithoutFeatures() {
        app.camera.ConfigHolder config = new app.camera.ConfigHolder();
        // No assertions: the test passes if reading the store works both with a feature set and
        // with null.
        new TaskDispatcher(13, new groups.ReceiverSet(Set.of(new kinds.PreviewFeature("A"), new kinds.VideoFeature("B"))), config).run();
        new TaskDispatcher(13, null, config).run();
    }

    @Test
    public void setsThreadPriorityAndPolicyAndResolvesCallable() {
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().detectNetwork().build();
        Runnable command = () -> seen.add(Process.getThreadPriority(Process.myTid()));
        // Kind 10 applies the priority and policy to the thread running the command, which records
        // the priority it sees; policies are compared through toString.
        new TaskDispatcher(10, new ThreadTask(Process.THREAD_PRIORITY_BACKGROUND, policy), command).run();
        assertEquals(List.of(Process.THREAD_PRIORITY_BACKGROUND), seen);
        assertEquals(policy.toString(), StrictMode.getThreadPolicy().toString());
        TaskSource ok = new TaskSource(), bad = new TaskSource();
        // Kind 11 completes the holder's future with the callable's result, or fails it with what
        // the callable threw.
        new TaskDispatcher(11, (Callable<Object>) () -> "r", holder(ok)).run();
        new TaskDispatcher(11, (Callable<Object>) () -> { throw error; }, holder(bad)).run();
        assertEquals("r", ok.join());
        assertSame(error, bad.handle((v, t) -> t).join());
    }

    @Test
    public void executorsKeepOrderAndLimit() {
        List<Runnable> queued = new ArrayList<>();
        executor.SerialExecutor serial = new executor.SerialExecutor(queued::add);
        for (int i = 0; i < 3; i++) {
            int n = i;
            new TaskDispatcher(14, serial, (Runnable) () -> {
                seen.add(n);
                if (n == 0) throw new IllegalStateException();
            }).run();
        }
        assertEquals(1, queued.size());
        // Task 0 throws, yet the next serial task still gets queued.
        assertThrows(IllegalStateException.class, () -> queued.remove(0).run());
        SemaphoreTask limited = new SemaphoreTask(queued::add, 2);
        for (int i = 3; i < 6; i++) {
            int n = i;
            limited.execute(() -> seen.add(n));
        }
        // The three are task 1 plus tasks 3 and 4; task 5 waits for one of the two permits.
        assertEquals(3, queued.size());
        while (!queued.isEmpty()) queued.remove(0).run();
        // Draining in order: 1 queues 2, 3 frees a permit that queues 5, then 4, 2 and 5 run,
        // giving 0,1,3,4,2,5.
        assertEquals(List.of(0, 1, 3, 4, 2, 5), seen);
        assertEquals(2, limited.semaphore.availablePermits());
    }

    @Test
    public void cancelsThenSchedulesWorkOnEveryScheduler() {
        WorkDatabase db = new WorkDatabase();
        db.workSpecIds.addAll(List.of("s1", "s2", "s3"));
        WorkScheduler scheduler = new WorkScheduler() {
            public void schedule(List<String> specIds) {
                seen.add(specIds);
            }

            public void cancel(String specId) {
                seen.add(specId);
            }
        };
        // Kind 9 cancels s1 on every scheduler before any scheduling, and WorkSettings(2) limits
        // each pass to s1 and s2, leaving s3 out.
        new DispatchRunnable(List.of(scheduler, scheduler), new common.WorkId("s1"), new settings.WorkSettings(2), db, 9).run();
        assertEquals(List.of("s1", "s1", List.of("s1", "s2"), List.of("s1", "s2")), seen);
    }

    @Test
    public void workTaskPostsStateAndCompletesWithinTrace() {
        ShadowTrace.setEnabled(true);
        MutableLiveData<Object> live = new MutableLiveData<>();
        j0.i_2 ok = new j0.i_2(), failed = new j0.i_2();
        new WorkTask(new s1.h_2(), "op", () -> 1, live, ok).run();
        shadowOf(Looper.getMainLooper()).idle();
        // Success posts the same static value to the live data and to the first completer.
        assertSame(s1.h_2.c, live.getValue());
        assertSame(s1.h_2.c, ok.value);
        new WorkTask(new s1.h_2(), "op", () -> { throw error; }, live, failed).run();
        shadowOf(Looper.getMainLooper()).idle();
        // Failure posts a value whose throwable is the thrown error, and fails the second
        // completer with that error.
        assertSame(error, ((s1.u_2) live.getValue()).throwable);
        assertSame(error, failed.exception);
        assertEquals(List.of("op", "op"), new ArrayList<>(ShadowTrace.getPreviousSections()));
    }

    /**
     * Kind 11 needs only the holder's future, so the session is null.
     */
    static tasks.TaskHolder holder(Object future) {
        tasks.TaskHolder holder = new tasks.TaskHolder(null, 7);
        holder.future = future;
        return holder;
    }
}
