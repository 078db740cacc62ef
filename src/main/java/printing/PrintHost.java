package printing;

import android.content.Context;
import io.flutter.plugin.common.MethodChannel;

/** What a PDF raster job needs: a context for its cache folder and the channel to the Flutter side. */
public record PrintHost(Context context, MethodChannel channel) {
}
