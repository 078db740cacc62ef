package app.camera;

import java.util.concurrent.Callable;

/** A request for default values; its loader produces them when the request is handled. */
public record FragmentTransitionDefaults(Callable<?> loader) {
}
