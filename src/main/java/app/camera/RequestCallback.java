/*
 * Receives either the loaded value or the error, depending on how the request ended.
 */
package app.camera;

/** Receives the outcome of a handled request. */
public interface RequestCallback {
    void onLoaded(Object result);

    void onFailed(Throwable error);
}
