/*
 * Models the chain a Firestore client uses to reach the backend: engine to remote store to
 * datastore to RPC channel to call provider. Serializer turns a collection path into the parent
 * and collection id of a query target.
 */
package client;

import async.WorkQueue;
import com.google.android.gms.tasks.Task;
import java.util.List;

/** A Firestore client: its sync engine reaches the backend through the remote store. */
public record FirestoreClient(Engine engine) {
    public record Engine(Remote remote) {}

    /** The remote store: dispatchReady tells whether the network can be used. */
    public record Remote(boolean dispatchReady, Datastore dispatchState) {}

    public record Datastore(Serializer backend, Rpc rpc, WorkQueue workQueue) {}

    /** The RPC channel: slot runs the replies. */
    public record Rpc(CallProvider callProvider, WorkQueue slot) {}

    /** Gives calls on the channel that channelTask completes with. */
    public record CallProvider(Task<?> channelTask, WorkQueue queue) {}

    /** A query's target as the backend reads it: parent path and collection id. */
    public record QueryTarget(String parent, String structuredQuery) {}

    /** Encodes for the database at documents ("projects/p/databases/d/documents"). */
    public record Serializer(String documents) {
        /** Encodes a target, the path segments of a collection. */
        public QueryTarget prepare(Object target) {
            // The target is expected to be the segment list that MutationResult.build returns.
            List<?> path = (List<?>) target;
            StringBuilder parent = new StringBuilder(documents);
            // Every segment except the last is added to the parent. For example, documents
            // "projects/p/databases/d/documents" with [rooms, r1, messages] gives parent
            // ".../documents/rooms/r1" and collection "messages". An empty list makes subList(0,
            // -1) throw.
            for (Object s : path.subList(0, path.size() - 1)) parent.append('/').append(s);
            return new QueryTarget(parent.toString(), (String) path.get(path.size() - 1));
        }
    }
}
