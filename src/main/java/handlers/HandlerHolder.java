package handlers;

import android.os.Handler;

/** Holds the handler that delayed runnables are posted to. */
public record HandlerHolder(Handler handler) {
}
