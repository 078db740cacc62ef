// Stand-in for a minified Play billing client: not ready (no payments) unless a test sets ready.
package F1;

public class m_2 {
    public boolean ready;
}
