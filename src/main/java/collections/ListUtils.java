/*
 * Copies a collection into a new ArrayList.
 */
package collections;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class ListUtils {
    private ListUtils() {
    }

    /** A copy, so the receiver does not see later changes of the source. */
    public static <T> List<T> toList(Collection<? extends T> source) {
        return new ArrayList<>(source);
    }
}
