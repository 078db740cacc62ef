package audio;

/** Kind 3 releases a stream: its buffered audio data is dropped. */
public class ReleaseTask implements Runnable {
    public final AudioStreamHolder stream;
    public final int kind;

    public ReleaseTask(AudioStreamHolder stream, int kind) {
        this.stream = stream;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 3) {
            stream.data.clear();
        }
    }
}
