// Stand-in for a minified "operation cancelled" exception.
package A;

public class p_2 extends Exception {
    public p_2(String message) {
        super(message);
    }
}
