// Stand-in for Firestore's RPC listener: sends request on the call the task gives and completes tcs with the response.
package com.google.firebase.storage;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import java.util.function.Function;

public final class u_2 implements OnCompleteListener<Object> {
    private final TaskCompletionSource<Object> tcs;
    private final Object request;

    public u_2(Object channel, TaskCompletionSource<Object> tcs, Object request) {
        this.tcs = tcs;
        this.request = request;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onComplete(Task<Object> task) {
        if (task.isSuccessful()) tcs.setResult(((Function<Object, Object>) task.getResult()).apply(request));
        else tcs.setException(task.getException());
    }
}
