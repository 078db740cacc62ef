/*
 * Continues a finished Play services task, with kind choosing what its result becomes and arg
 * supplying the extra data. task.getResult() is read directly, so a failed task makes then throw
 * instead of returning.
 */
package continuation;

import calls.MethodSpec;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import io.grpc.ManagedChannel;
import java.util.HashMap;
import java.util.Map;
import proto.AggregationResponse;

/**
 * Kind 1: the aggregation response's values keyed by the caller's keys, through arg (alias to key).
 * Kind 2: a call of method arg on the channel the task gives.
 */
public final class TaskStep<R> implements Continuation<Object, R> {
    public final int kind;
    public final Object arg;

    public TaskStep(int kind, Object owner, Object arg) {
        this.kind = kind;
        this.arg = arg;
    }

    @Override
    @SuppressWarnings("unchecked")
    public R then(Task<Object> task) {
        // Kind 2 needs the task to yield a ManagedChannel; the new call is wrapped in an already
        // completed Task, so R is a Task here.
        if (kind == 2) return (R) Tasks.forResult(((ManagedChannel) task.getResult()).newCall((MethodSpec) arg));
        Map<Object, Object> out = new HashMap<>();
        for (Map.Entry<String, Object> e : ((AggregationResponse) task.getResult()).result.entrySet()) {
            // Renames aliases back to keys: with result {"a": 5} and arg {"a": k}, out is {k: 5};
            // an alias missing from arg lands under the null key.
            out.put(((Map<?, ?>) arg).get(e.getKey()), e.getValue());
        }
        return (R) out;
    }
}
