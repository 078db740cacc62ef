// Stand-in for a minified listener of a serializable value with a code: it records the last pair.
package W0;

import java.io.Serializable;

public class b_2 {
    public Serializable value;
    public int code;

    public void c(Serializable value, int code) {
        this.value = value;
        this.code = code;
    }
}
