/*
 * Plain holder pairing a cancelled flag with the future it refers to.
 */
package video;

import java.util.concurrent.Future;

/** A pending video encoder configuration; cancelled at most once. */
public class VideoEncoderConfigurator {
    public boolean cancelled;
    public Future<?> future;
}
