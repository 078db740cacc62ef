// Stand-in for a minified work operation state; c is the success state.
package s1;

public class h_2 {
    public static final h_2 c = new h_2();
}
