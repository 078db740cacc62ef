/*
 * A Runnable that sends one page; pixels.array() needs a heap buffer, and it sends the whole
 * backing array whatever the buffer's position.
 */
package printing;

import java.nio.ByteBuffer;
import java.util.Map;

/** Hands one rendered page to the Flutter side: its ARGB_8888 pixels, width and height. */
public record PageReady(PrintHost host, ByteBuffer pixels, int width, int height) implements Runnable {
    @Override
    public void run() {
        host.channel().invokeMethod("onPageRasterized", Map.of("image", pixels.array(), "width", width, "height", height));
    }
}
