/*
 * A process-wide registry of kept listeners. Its concurrent set allows adding and removing from
 * any thread.
 */
package cache;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/** Process-wide set of listeners kept beyond their activity; a listener removed elsewhere is dropped here too. */
public final class CacheHolder {
    public static final CacheHolder INSTANCE = new CacheHolder();

    public final Set<Object> listeners = ConcurrentHashMap.newKeySet();

    /**
     * Removing a listener that is not present does nothing.
     */
    public void remove(Object listener) {
        listeners.remove(listener);
    }
}
