/*
 * Releases a stream by emptying its queue of buffered audio data.
 */
package audio;

/** Releases a stream (kind 3): its buffered audio data is dropped. */
public class ReleaseTask implements Runnable {
    public final AudioStreamHolder stream;

    public ReleaseTask(AudioStreamHolder stream, int kind) {
        this.stream = stream;
    }

    @Override
    public void run() {
        // Clears the queued data only; the other fields of the stream are not changed.
        stream.data.clear();
    }
}
