// Stand-in for a minified camera control taking a value and its completer; keeps both.
package t;

public class I0_2 {
    public int value;
    public j0.i_2 completer;

    public void a(int value, j0.i_2 completer) {
        this.value = value;
        this.completer = completer;
    }
}
