// Stand-in for a minified holder of a value listener (field c).
package A;

import W0.b_2;

public class E0_2 {
    public final b_2 c;

    public E0_2(b_2 c) {
        this.c = c;
    }
}
