/*
 * Tracks one closed flag that close sets and nothing here clears.
 */
package surface;

/** A deferrable surface; closed once, then no longer usable. */
public class ChangeToken {
    public boolean closed;

    public void close() {
        closed = true;
    }
}
