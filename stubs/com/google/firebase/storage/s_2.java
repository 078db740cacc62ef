// Stand-in for Firestore's failure forwarder: fails tcs with the exception.
package com.google.firebase.storage;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.TaskCompletionSource;

public final class s_2 implements OnFailureListener {
    private final TaskCompletionSource<Object> tcs;

    public s_2(int kind, TaskCompletionSource<Object> tcs) {
        this.tcs = tcs;
    }

    @Override
    public void onFailure(Exception e) {
        tcs.setException(e);
    }
}
