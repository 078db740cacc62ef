/*
 * Ties a registration to its owner registry; its observers are kept in a HashSet, so each one
 * appears once.
 */
package registry;

import encoder.ExecutorRegistry;

import java.util.HashSet;
import java.util.Set;

/** An observer's registration on its owner, with the observers currently notified. */
public class RegistrationBase {
    public ExecutorRegistry owner;
    public final Set<Object> activeObservers = new HashSet<>();
}
