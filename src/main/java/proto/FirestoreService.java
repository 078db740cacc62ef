/*
 * Holds method descriptors as volatile statics, so a value one thread writes is seen by the
 * others.
 */
package proto;

import calls.MethodSpec;

/** Firestore's service: its method descriptors, each built once on first use. */
public final class FirestoreService {
    public static volatile MethodSpec aggregationMethod;
}
