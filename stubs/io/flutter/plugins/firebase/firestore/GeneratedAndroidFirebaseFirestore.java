// Stand-in for the Firestore plugin's Pigeon messages; the app holds its documents in memory.
package io.flutter.plugins.firebase.firestore;

import java.util.HashMap;
import java.util.Map;

public class GeneratedAndroidFirebaseFirestore {
    public static final class FirestorePigeonFirebaseApp {
        /** Each document's fields, by path. */
        public final Map<String, Object> documents = new HashMap<>();
    }

    public interface Result<T> {
        void success(T result);

        void error(Throwable error);
    }

    public static final class PigeonGetOptions {
    }

    public enum AggregateSource {
        SERVER
    }
}
