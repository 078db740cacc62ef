package camera.features;

/** The document field that resources are registered under, by its dot-separated path. */
public record ResourceRegistry(String path) {
}
