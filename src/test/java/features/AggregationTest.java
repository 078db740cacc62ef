/*
 * Runs aggregate queries through a Firestore client assembled from hand-made layers over a fake
 * gRPC channel that holds three documents, and checks how Flutter Firebase plugin kinds pass their
 * calls on. Successes and errors both land in got through res, and run removes and returns the
 * first entry, so each run call yields exactly that query's answer. The WorkQueue runs tasks
 * inline, so only the main looper needs idling before the answer appears.
 */
package features;

import static org.junit.Assert.*;

import app.camera.DispatchRunnable;
import app.printer.WorkTask;
import async.WorkQueue;
import camera.features.MutationResult;
import camera.features.NamedResource;
import camera.features.ResourceRegistry;
import client.FirestoreClient;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;
import io.flutter.plugins.firebase.analytics.FlutterFirebaseAnalyticsPlugin;
import io.flutter.plugins.firebase.core.*;
import io.flutter.plugins.firebase.firestore.FlutterFirebaseFirestorePlugin;
import io.flutter.plugins.firebase.firestore.GeneratedAndroidFirebaseFirestore.*;
import io.grpc.ManagedChannel;
import java.util.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AggregationTest {
    final List<Object> got = new ArrayList<>();
    /**
     * Successes and errors share one list, so run can return either.
     */
    final Result<Object> res = new Result<>() {
        public void success(Object r) { got.add(r); }
        public void error(Throwable e) { got.add(e); }
    };

    private Object run(boolean ready, List<NamedResource> specs) {
        ManagedChannel ch = new ManagedChannel();
        // The values 1, 2L and 6.0 mix int, long and double; the sum 9.0 and average 3.0 show they
        // are combined as numbers.
        ch.collections.put("p/documents/rooms/a/items", List.of(Map.of("n", 1), Map.of("n", 2L), Map.of("n", 6.0)));
        // Runnable::run runs each queued task at once on the calling thread.
        WorkQueue q = new WorkQueue(Runnable::run);
        // ready is passed to Remote; with false the query fails with UNAVAILABLE.
        FirestoreClient client = new FirestoreClient(new FirestoreClient.Engine(new FirestoreClient.Remote(ready,
                new FirestoreClient.Datastore(new FirestoreClient.Serializer("p/documents"),
                        new FirestoreClient.Rpc(new FirestoreClient.CallProvider(Tasks.forResult(ch), q), q), q))));
        AggregateHost host = new AggregateHost(client, new MutationResult("rooms/a/items"));
        new DispatchRunnable(host, AggregateSource.SERVER, specs, res, 8).run();
        ShadowLooper.idleMainLooper();
        return got.remove(0);
    }

    @Test
    public void countSumAverage() {
        ResourceRegistry n = new ResourceRegistry("n");
        List<NamedResource> specs = new ArrayList<>(List.of(new CountAggregate(), new SumAggregate(n), new CountAggregate(), new AvgAggregate(n)));
        // The two CountAggregate specs give a single count key, 3 for three documents, next to
        // sum_n and average_n.
        assertEquals(Map.of("count", 3L, "sum_n", 9.0, "average_n", 3.0), run(true, specs));
        assertEquals(ErrorCode.UNAVAILABLE, ((QueryException) run(false, specs)).code);
        specs.add(new NamedResource(n, "min"));
        // A spec named min is rejected by a thrown RuntimeException rather than an error reply.
        assertEquals("Unsupported aggregation", assertThrows(RuntimeException.class, () -> run(true, specs)).getMessage());
    }

    @Test
    public void pluginKindsHandOnTheirCalls() {
        FlutterFirebaseAnalyticsPlugin analytics = new FlutterFirebaseAnalyticsPlugin();
        FlutterFirebaseCorePlugin core = new FlutterFirebaseCorePlugin();
        GeneratedAndroidFirebaseCore.CoreFirebaseOptions opts = new GeneratedAndroidFirebaseCore.CoreFirebaseOptions();
        TaskCompletionSource<Object> a = new TaskCompletionSource<>(), c = new TaskCompletionSource<>();
        // Kind 5 sets the user property plan to pro and completes a.
        new DispatchRunnable(analytics, "plan", "pro", a, 5).run();
        // Kind 6 registers the options under the name app and completes c with them.
        new DispatchRunnable(core, opts, "app", c, 6).run();
        FirestorePigeonFirebaseApp app = new FirestorePigeonFirebaseApp();
        app.documents.put("rooms/a", "doc");
        new DispatchRunnable(app, "rooms/a", res, new PigeonGetOptions(), 7).run();
        // A direct get with kind 7 and a transaction get through WorkTask both return the stored
        // document.
        new WorkTask(new FlutterFirebaseFirestorePlugin(), app, "tx", "rooms/a", res).run();
        assertEquals(List.of("doc", "doc"), got);
        assertEquals(Map.of("plan", "pro"), analytics.userProperties);
        assertTrue(a.getTask().isSuccessful() && c.getTask().getResult() == opts && core.apps.get("app") == opts);
    }
}
