/*
 * Wraps each command in TaskDispatcher kind 19 with this executor and queues it. The wrapped task
 * calls next when done, which hands on the following task or sets active to null so the next
 * execute starts at once. Both methods lock this object, so active and the queue change together.
 */
package executor;

import app.dispatch.TaskDispatcher;
import task.TaskCleanup;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;

/** Runs tasks one at a time, in submission order, on an underlying executor. */
public class SerialExecutor implements Executor, TaskCleanup {
    private final ArrayDeque<Runnable> tasks = new ArrayDeque<>();
    private final Executor executor;
    private Runnable active;

    public SerialExecutor(Executor executor) {
        this.executor = executor;
    }

    @Override
    public synchronized void execute(Runnable command) {
        tasks.add(new TaskDispatcher(19, command, this));
        // Example: two quick execute calls start the first task and leave the second queued until
        // next runs.
        if (active == null) {
            next();
        }
    }

    /** Hands the next queued task to the executor; the one that just ran calls this. */
    @Override
    public synchronized void next() {
        active = tasks.poll();
        if (active != null) {
            executor.execute(active);
        }
    }
}
