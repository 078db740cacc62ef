/*
 * Mutable recording record; RecorderState.stopRecording sets finished and error together.
 */
package video;

import functional.EventConsumer;

/** A recording: frames go to its consumer; once finished it keeps its error code. */
public class EventTarget {
    public EventConsumer frameConsumer;
    public boolean finished;
    public int error;
}
