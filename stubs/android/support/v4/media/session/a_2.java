// Stand-in for a minified tracing helper: t() says whether tracing is on, J(name) gives a section name.
package android.support.v4.media.session;

import android.os.Trace;

public class a_2 {
    public static boolean t() {
        return Trace.isEnabled();
    }

    /** Trace section names are cut to the 127 characters that Trace accepts. */
    public static String J(String name) {
        return name.length() <= 127 ? name : name.substring(0, 127);
    }
}
