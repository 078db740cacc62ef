// Stand-in for a minified Play-services API client: a(...) runs a request on a connection; it records what it was handed.
package i3;

import android.content.Context;
import g3.f_2;
import o3.j;

public class o_2 {
    public Object[] last;

    public void a(Context context, f_2 connection, u_2 request, j options) {
        last = new Object[] {context, connection, request, options};
    }
}
