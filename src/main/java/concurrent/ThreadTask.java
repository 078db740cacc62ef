package concurrent;

import android.os.StrictMode;

/** The priority and optional StrictMode policy a worker thread runs with (TaskDispatcher 10). */
public record ThreadTask(int priority, StrictMode.ThreadPolicy threadPolicy) {
}
