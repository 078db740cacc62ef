/*
 * Holds a value given later: readers see EMPTY, which yields null, until delegate is replaced,
 * while pendingCallback waits meanwhile.
 */
package components;

import provider.ResultCallback;
import provider.ResultValue;

/** A value given once (TaskDispatcher 7); delegate stays EMPTY until then. */
public class ResultProvider {
    public static final ResultValue EMPTY = () -> null;

    public ResultValue delegate = EMPTY;
    /** Waits for the value; taken and cleared when it is given. */
    public ResultCallback pendingCallback;
}
