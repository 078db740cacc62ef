// Stand-in for minified preconditions: g(message, condition) throws IllegalStateException when false.
package w0;

public final class e_2 {
    public static void g(String message, boolean condition) {
        checks.Checks.checkState(message, condition);
    }
}
