/*
 * A buffered audio stream whose chunks of data are queued for a reader and released on its
 * executor.
 */
package audio;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

/** A buffered audio stream: whole frames of audio data, read and released on its executor. */
public class AudioStreamHolder {
    public int bufferSize;
    public int frameSize;
    /**
     * An AtomicBoolean, so release can be marked once and read across threads.
     */
    public final AtomicBoolean released = new AtomicBoolean();
    public Executor executor;
    /**
     * A concurrent queue, so one thread can add data while another reads it.
     */
    public final Queue<byte[]> data = new ConcurrentLinkedQueue<>();
}
