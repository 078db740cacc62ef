// Stand-in for the minified failed work operation state, which carries its cause.
package s1;

public class u_2 extends h_2 {
    public final Throwable throwable;

    public u_2(Throwable throwable) {
        this.throwable = throwable;
    }
}
