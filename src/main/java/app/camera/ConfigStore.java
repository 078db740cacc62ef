package app.camera;

/** The stored settings behind a session configuration. */
public class ConfigStore {
}
