package camera.features;

/** The document field that resources are registered under, by its dot-separated path. */
public class ResourceRegistry {
    public final String path;

    public ResourceRegistry(String path) {
        this.path = path;
    }
}
