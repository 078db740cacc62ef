package scheduling;

/** A runnable posted with a delay, so that it can be removed from its handler before it runs. */
public interface DelayedRunnable extends Runnable {
}
