// Stand-in for a minified Firestore stream: e and f are its two message handlers; each records what it got.
package o3;

import com.google.protobuf.a_2;
import java.util.ArrayList;
import java.util.List;

public class b_2 {
    public final List<a_2> eMessages = new ArrayList<>();
    public final List<a_2> fMessages = new ArrayList<>();

    public void e(a_2 message) {
        eMessages.add(message);
    }

    public void f(a_2 message) {
        fMessages.add(message);
    }
}
