/*
 * Pairs a list of read values, which starts null, with an always-present list of suppliers not yet
 * read.
 */
package components;

import java.util.ArrayList;
import java.util.List;

import provider.ResultValue;

/** Collects values (TaskDispatcher 8); while values is null, not yet read values wait in pending. */
public class ResultQueue {
    public List<Object> values;
    public final List<ResultValue> pending = new ArrayList<>();
}
