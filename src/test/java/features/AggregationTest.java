package features;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import app.camera.DispatchRunnable;
import async.WorkQueue;
import camera.features.MutationResult;
import camera.features.NamedResource;
import camera.features.ResourceRegistry;
import camera.features.SimpleList;
import client.FirestoreClient;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;
import io.grpc.ManagedChannel;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AggregationTest {
    private static Object run(boolean ready, SimpleList specs) {
        ManagedChannel ch = new ManagedChannel();
        ch.collections.put("p/documents/rooms/a/items", List.of(Map.of("n", 1), Map.of("n", 2L), Map.of("n", 6.0)));
        WorkQueue q = new WorkQueue(Runnable::run);
        FirestoreClient client = new FirestoreClient(new FirestoreClient.Engine(new FirestoreClient.Remote(ready,
                new FirestoreClient.Datastore(new FirestoreClient.Serializer("p/documents"),
                        new FirestoreClient.Rpc(new FirestoreClient.CallProvider(Tasks.forResult(ch), q), q), q))));
        TaskCompletionSource<Object> tcs = new TaskCompletionSource<>();
        new DispatchRunnable(client, new MutationResult("rooms/a/items"), specs, tcs, 4).run();
        ShadowLooper.idleMainLooper();
        Task<Object> t = tcs.getTask();
        return t.isSuccessful() ? t.getResult() : t.getException();
    }

    @Test
    public void countSumAverage() {
        ResourceRegistry n = new ResourceRegistry("n");
        SimpleList specs = new SimpleList();
        specs.addAll(List.of(new CountAggregate(), new SumAggregate(n), new CountAggregate(), new AvgAggregate(n)));
        assertEquals(Map.of("count", 3L, "sum_n", 9.0, "average_n", 3.0), run(true, specs));
        assertEquals(ErrorCode.UNAVAILABLE, ((QueryException) run(false, specs)).code);
        specs.add(new NamedResource(n, "min"));
        assertEquals("Unsupported aggregation", assertThrows(RuntimeException.class, () -> run(true, specs)).getMessage());
    }
}
