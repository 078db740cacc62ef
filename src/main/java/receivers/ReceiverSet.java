package receivers;

import java.util.HashSet;
import java.util.Set;

/** A set of receivers (TaskDispatcher 13). */
public class ReceiverSet {
    public final Set<Object> receivers = new HashSet<>();
}
