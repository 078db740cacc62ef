/*
 * A static wrapper over android.util.Log: log writes at info level, debug at debug level, and both
 * warn overloads at warning level, the second one also logging the throwable.
 */
package logging;

import android.util.Log;

/**
 * The project's one logger: each call goes to android.util.Log under the given tag.
 */
public final class Logger2 {
    private Logger2() {
    }

    public static void log(String tag, String message) {
        Log.i(tag, message);
    }

    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }

    public static void warn(String tag, String message) {
        Log.w(tag, message);
    }

    public static void warn(String tag, String message, Throwable throwable) {
        Log.w(tag, message, throwable);
    }
}
