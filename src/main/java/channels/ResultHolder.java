/*
 * An unbounded FIFO channel: send adds items, and the reader takes them in the same order.
 */
package channels;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/** A channel of results: send() queues an item for the reader, who takes items in order. */
public class ResultHolder<T> {
    public final BlockingQueue<Object> items = new LinkedBlockingQueue<>();

    public void send(Object item) {
        // The queue is unbounded, so add never blocks the sender.
        items.add(item);
    }
}
