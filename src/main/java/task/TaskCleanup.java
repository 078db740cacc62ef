/*
 * Has a single method, so a lambda or method reference can implement it.
 */
package task;

/** Runs after each task (TaskDispatcher 19), even one that threw, to start the next one. */
public interface TaskCleanup {
    void next();
}
