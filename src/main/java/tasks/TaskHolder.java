/*
 * Greedily grows a feature set from the required features, trying preferred ones in order against
 * StreamSession.isSupported; the work runs on the executor while the caller blocks on join.
 */
package tasks;

import app.camera.ConfigHolder;
import feature.Feature;
import groups.ReceiverSet;
import results.Resolved;
import results.Unsupported;
import session.StreamSession;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;

/** Resolves feature groups against a stream session (kind 7). */
public class TaskHolder {
    public final StreamSession session;
    /** The task source that TaskDispatcher kind 11 completes. */
    public Object future;

    public TaskHolder(StreamSession session, int kind) {
        this.session = session;
    }

    /**
     * Runs on the executor and waits for it. Keeps the required features, then each preferred
     * feature from index {@code from} on, in order, that the session supports together with those
     * kept so far. Unsupported when the required features alone are not supported.
     */
    public Object resolve(ConfigHolder config, List<Feature> preferred, int from, Executor executor) {
        return CompletableFuture.supplyAsync(() -> {
            // The LinkedHashSet keeps required features first, then the kept preferred ones in
            // list order.
            Set<Feature> kept = new LinkedHashSet<>(config.requiredFeatures);
            if (!session.isSupported(kept)) {
                return new Unsupported();
            }
            // from must lie within 0..size; otherwise subList throws inside the task and join
            // rethrows it wrapped in a CompletionException.
            for (Feature feature : preferred.subList(from, preferred.size())) {
                // add is false for a feature already kept, so such a feature is never removed.
                // With sets [{A,B},{A,C}], required {A} and preferred [B,C]: {A,B} passes, {A,B,C}
                // fails, so C is dropped and {A,B} results.
                if (kept.add(feature) && !session.isSupported(kept)) {
                    kept.remove(feature);
                }
            }
            return new Resolved(new ReceiverSet(kept));
        }, executor).join();
    }
}
