// Stand-in for a minified exposure state: a lock and the current compensation index.
package t;

public class k0_2 {
    public final Object a = new Object();
    public int c;
}
