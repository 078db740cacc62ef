/*
 * Three creation methods behind one interface; getInstance declares NoSuchAlgorithmException for a
 * provider that cannot supply the engine.
 */
package factory;

import components.Input;

import java.security.NoSuchAlgorithmException;
import java.security.Provider;

/** Makes objects: a component from its input, an empty container, or a crypto engine. */
public interface Factory {
    Object create(Input input);

    Object createAny();

    Object getInstance(Provider provider) throws NoSuchAlgorithmException;
}
