// Stand-in for a minified Firebase Storage task: a_5 is the lock its listener set is changed under.
package com.google.firebase.storage;

public class z_2 {
    public final Object a_5 = new Object();
}
