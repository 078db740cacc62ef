/*
 * Runs store, sign-in, Firebase, activity-result and Play services dispatch kinds by building
 * TaskDispatcher, WorkTask or CallbackTask objects with a kind number and calling run directly.
 * TaskDispatcher takes the kind first, while CallbackTask and some WorkTask forms take it last.
 * Every callback appends to the shared got list in the order the tasks run, so each test asserts
 * on one ordered list. Only the last test uses another thread: a WorkTask runs on its own executor
 * and is released by completing a Task.
 */
package app.printer;

import static org.junit.Assert.*;

import android.content.Intent;
import android.content.IntentSender.SendIntentException;
import androidx.activity.result.*;
import androidx.activity.result.contract.*;
import androidx.core.app.ActivityOptionsCompat;
import app.dispatch.TaskDispatcher;
import com.amazon.device.iap.model.RequestId;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.revenuecat.purchases.amazon.handler.*;
import com.revenuecat.purchases.interfaces.Callback;
import io.flutter.plugins.googlesignin.*;
import java.io.IOException;
import java.util.*;
import java.util.concurrent.*;
import java.util.concurrent.atomic.AtomicBoolean;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ServiceKindsTest {
    /**
     * JUnit creates a new instance for each test, so this list starts empty every time.
     */
    final List<Object> got = new ArrayList<>();

    @Test
    public void storesAnswerUnpaidAndTimeOut() {
        Callback<Object> cb = got::add;
        // The first expected entry, false, comes from this WorkTask reporting to cb.
        new WorkTask(new AtomicBoolean(), new F1.m_2(), cb, new F1.b_2(0), null, 1).run();
        RequestId id = new RequestId();
        UserDataHandler u = new UserDataHandler();
        ProductDataHandler p = new ProductDataHandler();
        // The same callback is registered under one RequestId in both handlers, so kinds 27 and 26
        // can each find it by id and answer it with null.
        u.requests.put(id, cb);
        p.requests.put(id, cb);
        new TaskDispatcher(27, u, id).run();
        new TaskDispatcher(28, (Runnable) () -> got.add("ran"), new com.revenuecat.purchases.common.Dispatcher()).run();
        // Kind 29 with an unconnected BillingWrapper hands its request the message Billing service
        // is not connected.
        new TaskDispatcher(29, (billing.BillingRequest) got::add, new com.revenuecat.purchases.google.BillingWrapper()).run();
        new TaskDispatcher(26, p, id).run();
        // The order follows the run calls: the WorkTask, then kinds 27, 28, 29 and 26.
        assertEquals(Arrays.asList(false, null, "ran", "Billing service is not connected", null), got);
    }

    @Test
    public void recoverableSignInFails() {
        GoogleSignInPlugin.Delegate d = new GoogleSignInPlugin.Delegate();
        Messages.Result<Object> r = got::add;
        UserRecoverableAuthException e = new UserRecoverableAuthException("consent", new Intent());
        // The assertion shows that the result receives the recoverable exception object itself,
        // not a wrapper.
        new WorkTask(d, false, r, e, "a@b").run();
        assertEquals(List.of(e), got);
    }

    @Test
    public void firebaseTaskAndListenerRemoval() {
        TaskCompletionSource<Object> ok = new TaskCompletionSource<>(), bad = new TaskCompletionSource<>();
        // Kind 24 puts the supplier's value into the completion source, or sets its exception when
        // the supplier throws.
        new TaskDispatcher(24, new com.google.firebase.messaging.r_2(() -> "t"), ok).run();
        new TaskDispatcher(24, new com.google.firebase.messaging.r_2(() -> { throw new IOException(); }), bad).run();
        assertTrue("t".equals(ok.getTask().getResult()) && bad.getTask().getException() instanceof IOException);
        com.google.firebase.storage.G_2 set = new com.google.firebase.storage.G_2();
        Object l = new Object();
        set.c.add(l);
        set.d.put(l, 1);
        cache.CacheHolder.INSTANCE.listeners.add(l);
        // Kind 25 removes the listener from both of the set's collections and from the CacheHolder
        // listeners.
        new TaskDispatcher(25, set, l).run();
        assertTrue(set.c.isEmpty() && set.d.isEmpty() && cache.CacheHolder.INSTANCE.listeners.isEmpty());
        // A null listener throws NullPointerException rather than being ignored.
        assertThrows(NullPointerException.class, () -> new TaskDispatcher(25, set, null).run());
    }

    @Test
    public void callbacksReachTheirListeners() {
        W0.b_2 w = new W0.b_2();
        new CallbackTask(new A.E0_2(w), 5, "v", 1).run();
        o3.b_2 s = new o3.b_2();
        com.google.protobuf.a_2 m = new com.google.protobuf.a_2();
        // debug is switched on before both X0.r_2 calls, which use kind 4 with values 1 and 2.
        B1.f_2.debug = true;
        new CallbackTask(new X0.r_2(s), 1, m, 4).run();
        new CallbackTask(new X0.r_2(s), 2, m, 4).run();
        // The value v and code 5 come from the kind 1 call on A.E0_2, and the two kind 4 calls
        // leave one message in each of eMessages and fMessages.
        assertEquals("v5 1 1", w.value + "" + w.code + " " + s.eMessages.size() + " " + s.fMessages.size());
        List<Integer> rc = new ArrayList<>();
        ActivityResultRegistry reg = new ActivityResultRegistry() {
            // Records each launch's request code instead of starting anything, so the codes can be
            // fed back to the registry.
            public <I, O> void onLaunch(int c, ActivityResultContract<I, O> k, I in, ActivityOptionsCompat o) { rc.add(c); }
        };
        reg.register("p", new ActivityResultContracts.RequestPermission(), got::add).launch("cam");
        reg.register("s", new ActivityResultContracts.StartActivityForResult(), got::add).launch(new Intent());
        SendIntentException e = new SendIntentException();
        // Kind 2 delivers a SynchronousResult straight to the permission callback as its value,
        // true.
        new CallbackTask(reg, rc.get(0), new ActivityResultContract.SynchronousResult<>(true), 2).run();
        // Kind 3 turns a SendIntentException into a result with code 0 whose data carries the
        // exception under the SEND_INTENT_EXCEPTION extra.
        new CallbackTask(reg, rc.get(1), e, 3).run();
        ActivityResult r = (ActivityResult) got.get(1);
        assertEquals(List.of(true, 0, e), List.of(got.get(0), r.getResultCode(),
            r.getData().getSerializableExtra("androidx.activity.result.contract.extra.SEND_INTENT_EXCEPTION")));
    }

    @Test
    public void playServicesRequestRunsOnceItsTaskEnds() throws Exception {
        TaskCompletionSource<Object> tcs = new TaskCompletionSource<>();
        i3.o_2 client = new i3.o_2();
        Future<?> f = Executors.newSingleThreadExecutor().submit(
            new WorkTask(client, tcs, RuntimeEnvironment.getApplication(), new i3.u_2(), new o3.j(), 2));
        g3.f_2 conn = new g3.f_2();
        tcs.setResult(conn);
        // The five-second bound stops a stuck task from hanging the run.
        f.get(5, TimeUnit.SECONDS);
        // The connection that completed the task is the second element of the client's last call.
        assertSame(conn, client.last[1]);
    }
}
