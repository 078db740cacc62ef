// Stand-in for a minified futures completer: b completes it with a value, d fails it; the first
// outcome sticks and later calls answer false.
package j0;

public class i_2 {
    public boolean done;
    public Object value;
    public Throwable exception;

    public synchronized boolean b(Object result) {
        if (done) {
            return false;
        }
        done = true;
        value = result;
        return true;
    }

    public synchronized boolean d(Throwable throwable) {
        if (done) {
            return false;
        }
        done = true;
        exception = throwable;
        return true;
    }
}
