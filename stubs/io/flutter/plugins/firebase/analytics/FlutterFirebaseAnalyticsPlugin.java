// Stand-in for the Flutter Firebase Analytics plugin: user properties are kept in memory.
package io.flutter.plugins.firebase.analytics;

import com.google.android.gms.tasks.TaskCompletionSource;
import java.util.HashMap;
import java.util.Map;

public class FlutterFirebaseAnalyticsPlugin {
    public final Map<String, String> userProperties = new HashMap<>();

    /** setUserProperty's worker: sets name to value, then completes tc. */
    public static void r(FlutterFirebaseAnalyticsPlugin plugin, String name, String value, TaskCompletionSource<Object> tc) {
        // A null value is stored here as a key with null, whereas Firebase's setUserProperty
        // clears the property.
        plugin.userProperties.put(name, value);
        tc.setResult(null);
    }
}
