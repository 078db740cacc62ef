// Stand-in for Firestore's success forwarder: completes tcs with the result.
package com.google.firebase.storage;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.TaskCompletionSource;

public final class r_2 implements OnSuccessListener<Object> {
    private final TaskCompletionSource<Object> tcs;

    public r_2(int kind, TaskCompletionSource<Object> tcs) {
        this.tcs = tcs;
    }

    @Override
    public void onSuccess(Object result) {
        tcs.setResult(result);
    }
}
