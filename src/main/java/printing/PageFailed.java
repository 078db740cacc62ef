package printing;

/**
 * Ends a raster job (kind 0, the only kind sent): the error, if any, goes to the Flutter side,
 * then the stream ends.
 */
public class PageFailed implements Runnable {
    private final PrintHost host;
    private final String error;

    public PageFailed(PrintHost host, String error, int kind) {
        this.host = host;
        this.error = error;
    }

    @Override
    public void run() {
        if (error != null) {
            host.sink.error("RASTER_FAILED", error, null);
        }
        host.sink.endOfStream();
    }
}
