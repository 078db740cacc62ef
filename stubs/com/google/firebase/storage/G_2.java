// Stand-in for Firebase Storage's minified task-listener set: queue c, listener map d, lock holder e.
package com.google.firebase.storage;

import java.util.HashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

public class G_2 {
    public final ConcurrentLinkedQueue<Object> c = new ConcurrentLinkedQueue<>();
    public final HashMap<Object, Object> d = new HashMap<>();
    public final z_2 e = new z_2();
}
