/*
 * Caps how many submitted runnables run at once on the wrapped executor. execute queues the
 * runnable and calls scheduleNext, which starts queued tasks in submission order while permits
 * last, each wrapped as TaskDispatcher kind 12 with this object.
 */
package concurrent;

import app.dispatch.TaskDispatcher;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.Semaphore;

/**
 * Runs queued tasks on an executor, at most as many at once as the semaphore has permits. Each
 * task runs as TaskDispatcher 12, which releases its permit and schedules the next one.
 */
public class SemaphoreTask implements Executor {
    public final Semaphore semaphore;
    private final Executor executor;
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();

    public SemaphoreTask(Executor executor, int permits) {
        this.executor = executor;
        // Example: with 2 permits, three quick execute calls start two tasks and leave the third
        // queued.
        this.semaphore = new Semaphore(permits);
    }

    @Override
    public void execute(Runnable command) {
        tasks.add(command);
        scheduleNext();
    }

    public void scheduleNext() {
        // The queue is checked again after a permit is given back, so a task added meanwhile
        // is not left waiting.
        while (!tasks.isEmpty() && semaphore.tryAcquire()) {
            Runnable next = tasks.poll();
            // Another thread can take the last task between the isEmpty check and poll; the permit
            // just acquired is then given back so none is lost.
            if (next == null) {
                semaphore.release();
            } else {
                executor.execute(new TaskDispatcher(12, this, next));
            }
        }
    }
}
