package printing;

import android.content.Context;
import io.flutter.plugin.common.EventChannel;

/** What a PDF raster job needs: a context for its cache folder and the sink the Flutter side reads pages from. */
public class PrintHost {
    public final Context context;
    public final EventChannel.EventSink sink;

    public PrintHost(Context context, EventChannel.EventSink sink) {
        this.context = context;
        this.sink = sink;
    }
}
