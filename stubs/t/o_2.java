// Stand-in for a minified camera control: keeps capture-result listeners and counts session updates.
package t;

import java.util.ArrayList;
import java.util.List;

public class o_2 {
    public final List<Object> listeners = new ArrayList<>();
    public int updates;

    public void r(Object listener) {
        listeners.add(listener);
    }

    public void F() {
        updates++;
    }
}
