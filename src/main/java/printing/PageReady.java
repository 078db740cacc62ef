package printing;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

/** Hands one rendered page to the Flutter side: its ARGB_8888 pixels, width and height. */
public class PageReady implements Runnable {
    private final PrintHost host;
    private final ByteBuffer pixels;
    private final int width;
    private final int height;

    public PageReady(PrintHost host, ByteBuffer pixels, int width, int height) {
        this.host = host;
        this.pixels = pixels;
        this.width = width;
        this.height = height;
    }

    @Override
    public void run() {
        Map<String, Object> page = new HashMap<>();
        page.put("image", pixels.array());
        page.put("width", width);
        page.put("height", height);
        host.sink.success(page);
    }
}
