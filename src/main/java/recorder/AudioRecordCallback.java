/*
 * Holds an error listener and a recorder state; both start null until set.
 */
package recorder;

import functional.EventConsumer;
import video.RecorderState;

/** The recorder's callback from its audio source. */
public class AudioRecordCallback {
    public EventConsumer errorListener;
    public RecorderState state;
}
