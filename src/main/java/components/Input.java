/*
 * Looks up the dependency a component needs, by its class.
 */
package components;

/** What a component is built from: the dependency of each type. */
public interface Input {
    Object get(Class<?> type);
}
