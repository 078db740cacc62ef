/*
 * Keeps the encoder's state and two FIFO queues that matchInputBuffers pairs up; a caller adds an
 * id or a request, then calls it.
 */
package encoder;

import java.util.ArrayDeque;
import java.util.Queue;
import java.util.function.IntConsumer;

/**
 * A video encoder. {@code state} is an ordinal plus one (1 configured ... 8 error, 9 released).
 * Free input buffer ids are matched, in order, with requests waiting for one.
 */
public class VideoEncoder {
    public int state = 1;
    public String tag = "VideoEncoder";
    public final Queue<Integer> freeInputBufferIds = new ArrayDeque<>();
    public final Queue<IntConsumer> bufferRequests = new ArrayDeque<>();

    /** Hands free buffer ids to waiting requests while both are there. */
    public void matchInputBuffers() {
        while (!freeInputBufferIds.isEmpty() && !bufferRequests.isEmpty()) {
            // Both queues were checked as non-empty, so neither poll returns null; e.g. ids [3, 5]
            // and one request give 3 and leave 5 free.
            bufferRequests.poll().accept(freeInputBufferIds.poll());
        }
    }
}
