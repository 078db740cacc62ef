/*
 * A Runnable that ends a raster job with one onPageRasterEnd call over the host's channel.
 */
package printing;

/**
 * Ends a raster job (kind 0, the only kind sent): the Flutter side gets the error, or null when
 * every page was sent.
 */
public record PageFailed(PrintHost host, String error, int kind) implements Runnable {
    @Override
    public void run() {
        host.channel().invokeMethod("onPageRasterEnd", error);
    }
}
