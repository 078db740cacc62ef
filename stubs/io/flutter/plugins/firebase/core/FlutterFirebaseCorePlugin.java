// Stand-in for the Flutter Firebase core plugin: apps are kept in memory by name.
package io.flutter.plugins.firebase.core;

import com.google.android.gms.tasks.TaskCompletionSource;
import java.util.HashMap;
import java.util.Map;

public class FlutterFirebaseCorePlugin {
    public final Map<String, GeneratedAndroidFirebaseCore.CoreFirebaseOptions> apps = new HashMap<>();

    /** initializeApp's worker: registers the app, then completes tc with its options. */
    public static void k(FlutterFirebaseCorePlugin plugin, GeneratedAndroidFirebaseCore.CoreFirebaseOptions options,
                         String appName, TaskCompletionSource<Object> tc) {
        // A name already present is overwritten here, whereas Firebase rejects a second app with
        // the same name.
        plugin.apps.put(appName, options);
        tc.setResult(options);
    }
}
