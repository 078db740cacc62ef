/*
 * Runs a request's loader on the given executor and reports the outcome through a RequestCallback.
 */
package app.camera;

import java.util.concurrent.ExecutorService;

/** Runs a request on the executor given and hands its result, or its failure, to the callback. */
public class RequestHandler {
    public void handle(FragmentTransitionDefaults request, ExecutorService executor, RequestCallback callback) {
        executor.execute(() -> {
            Object result;
            try {
                // Any Exception thrown by the loader is sent to onFailed, and the return skips
                // onLoaded.
                result = request.loader().call();
            } catch (Exception e) {
                callback.onFailed(e);
                return;
            }
            // This runs outside the try, so an exception thrown by onLoaded is not reported to
            // onFailed.
            callback.onLoaded(result);
        });
    }
}
