package concurrent;

import android.os.StrictMode;

/** The priority and optional StrictMode policy a worker thread runs with (TaskDispatcher 10). */
public class ThreadTask {
    public final int priority;
    public final StrictMode.ThreadPolicy threadPolicy;

    public ThreadTask(int priority, StrictMode.ThreadPolicy threadPolicy) {
        this.priority = priority;
        this.threadPolicy = threadPolicy;
    }
}
