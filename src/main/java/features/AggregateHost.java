/*
 * Copies the specs into a SimpleList and runs DispatchRunnable kind 4 with the client, the query,
 * the list and a new TaskCompletionSource. The returned task is that source's task, so it
 * completes only when something holding the source sets it.
 */
package features;

import app.camera.DispatchRunnable;
import camera.features.MutationResult;
import camera.features.SimpleList;
import client.FirestoreClient;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import java.util.List;

/** Runs aggregations of one query on one client. */
public record AggregateHost(FirestoreClient client, MutationResult query) {
    /** The values of specs (CountAggregate, SumAggregate, AvgAggregate) keyed by their keys. */
    public Task<Object> aggregate(List<?> specs) {
        SimpleList list = new SimpleList();
        list.addAll(specs);
        TaskCompletionSource<Object> tcs = new TaskCompletionSource<>();
        // run is called directly on the calling thread, not posted, yet the task may still
        // complete later.
        new DispatchRunnable(client, query, list, tcs, 4).run();
        return tcs.getTask();
    }
}
