package handlers;

import android.os.Handler;

/** Holds the handler that delayed runnables are posted to. */
public class HandlerHolder {
    public final Handler handler;

    public HandlerHolder(Handler handler) {
        this.handler = handler;
    }
}
