/*
 * An unsynchronized list of observers in insertion order; duplicates are allowed.
 */
package encoder;

import java.util.ArrayList;
import java.util.List;

/** Holds the observers registered with it. */
public class ExecutorRegistry {
    public final List<Object> observers = new ArrayList<>();
}
