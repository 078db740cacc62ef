package results;

/** The session does not support even the required features together. */
public final class Unsupported {
}
