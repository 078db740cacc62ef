// Stand-in for the Flutter Firebase Firestore plugin's workers.
package io.flutter.plugins.firebase.firestore;

import features.AggregateHost;
import io.flutter.plugins.firebase.firestore.GeneratedAndroidFirebaseFirestore.FirestorePigeonFirebaseApp;
import java.util.List;

@SuppressWarnings({"rawtypes", "unchecked"})
public class FlutterFirebaseFirestorePlugin {
    /** transactionGet's worker: the document at path. */
    public static void F(FlutterFirebaseFirestorePlugin plugin, FirestorePigeonFirebaseApp app, String transactionId,
                         String path, GeneratedAndroidFirebaseFirestore.Result result) {
        // A path with no document gives null here, where the plugin answers with a snapshot that
        // does not exist.
        result.success(app.documents.get(path));
    }

    /** documentReferenceGet's worker: the document at path. */
    public static void Q(FirestorePigeonFirebaseApp app, String path, GeneratedAndroidFirebaseFirestore.Result result,
                         GeneratedAndroidFirebaseFirestore.PigeonGetOptions options) {
        result.success(app.documents.get(path));
    }

    /** aggregateQuery's worker: the values of specs on host's query. */
    public static void M(AggregateHost host, GeneratedAndroidFirebaseFirestore.AggregateSource source, List<?> specs,
                         GeneratedAndroidFirebaseFirestore.Result result) {
        // The source argument is ignored here.
        host.aggregate(specs).addOnCompleteListener(Runnable::run, t -> {
            if (t.isSuccessful()) result.success(t.getResult());
            else result.error(t.getException());
        });
    }
}
