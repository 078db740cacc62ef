// Stand-in for a minified holder of a Firestore stream (field d).
package X0;

import o3.b_2;

public class r_2 {
    public final b_2 d;

    public r_2(b_2 d) {
        this.d = d;
    }
}
