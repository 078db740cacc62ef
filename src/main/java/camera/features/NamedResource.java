/*
 * BaseResource subclass that only passes a registry and name upward.
 */
package camera.features;

public class NamedResource extends BaseResource {
    public NamedResource(ResourceRegistry registry, String name) {
        super(registry, name);
    }
}
