// Stand-in for a minified exposure control: active flag, camera control, state, running completer and listener.
package F1;

public class F_2 {
    public boolean b;
    public t.o_2 c;
    public t.k0_2 d;
    public j0.i_2 f;
    public t.j0_2 g;

    /** Clears a running request: its completer fails and its listener leaves the control. */
    public void a() {
        if (f != null) {
            f.d(new A.p_2("Cancelled by another setExposureCompensationIndex()"));
            f = null;
        }
        if (g != null) {
            c.listeners.remove(g);
            g = null;
        }
    }
}
