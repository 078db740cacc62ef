// Stand-in for a minified Firestore logger: z() says whether debug logging is on, m(...) writes one line.
package B1;

public class f_2 {
    public static volatile boolean debug;

    public static boolean z() {
        return debug;
    }

    public static void m(int level, String tag, String format, Object... args) {
        System.err.println(tag + ": " + String.format(format, args));
    }
}
