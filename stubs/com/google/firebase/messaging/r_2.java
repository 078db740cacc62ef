// Stand-in for a minified Firebase messaging task body: c() computes its value, and may throw.
package com.google.firebase.messaging;

import java.util.concurrent.Callable;

public class r_2 {
    private final Callable<?> body;

    public r_2(Callable<?> body) {
        this.body = body;
    }

    public Object c() throws Exception {
        return body.call();
    }
}
