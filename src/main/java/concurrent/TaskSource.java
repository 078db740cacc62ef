package concurrent;

import future.TaskCompleter;

/** The settable future that a callable's result goes into (TaskDispatcher 11). */
public class TaskSource extends TaskCompleter {
}
