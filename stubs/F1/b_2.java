// Stand-in for a minified Play billing result: its response code (0 = OK).
package F1;

public class b_2 {
    public final int a;

    public b_2(int a) {
        this.a = a;
    }
}
