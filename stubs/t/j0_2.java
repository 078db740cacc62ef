// Stand-in for a minified capture-result listener waiting for an exposure index; keeps what it is handed.
package t;

public class j0_2 {
    public final int a;
    public final j0.i_2 b;

    public j0_2(int value, j0.i_2 completer) {
        a = value;
        b = completer;
    }
}
