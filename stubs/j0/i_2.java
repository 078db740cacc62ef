// Stand-in for a minified futures completer: b completes it with a value, d fails it; the first
// outcome sticks.
package j0;

public class i_2 {
    public boolean done;
    public Object value;
    public Throwable exception;

    public synchronized void b(Object result) {
        if (!done) {
            done = true;
            value = result;
        }
    }

    public synchronized void d(Throwable throwable) {
        if (!done) {
            done = true;
            exception = throwable;
        }
    }
}
