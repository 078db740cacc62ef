/*
 * Keys a resource by its name and, when it has a registry, by that registry's field path.
 */
package camera.features;

/** A resource named name over the field registry (none when null); key is name, then "_" and the field's path. */
public class BaseResource {
    public final ResourceRegistry registry;
    public final String key;

    public BaseResource(ResourceRegistry registry, String name) {
        this.registry = registry;
        // For example, name "idx" with path "a.b" gives "idx_a.b"; with no registry the key is
        // just "idx".
        key = registry == null ? name : name + "_" + registry.path();
    }

    public String fieldPath() {
        return registry == null ? "" : registry.path();
    }
}
