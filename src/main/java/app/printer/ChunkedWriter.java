/*
 * Writes one payload to the shared Bluetooth Classic output stream in chunks, flushing after each
 * chunk and optionally sleeping between chunks. It then posts the outcome to the manager's
 * main-looper handler. It runs on the manager's single-thread executor, after any connect queued
 * before it.
 */
package app.printer;

import app.dispatch.TaskDispatcher;

import io.flutter.plugin.common.MethodChannel;

import java.io.IOException;
import java.io.OutputStream;

public final class ChunkedWriter implements Runnable {
    public final BtClassicManager manager;
    public final int chunkSize;
    public final byte[] data;
    public final int delayMs;
    public final MethodChannel.Result result;

    public ChunkedWriter(BtClassicManager manager, int chunkSize, byte[] data, int delayMs, MethodChannel.Result result) {
        this.manager = manager;
        this.chunkSize = chunkSize;
        this.data = data;
        this.delayMs = delayMs;
        this.result = result;
    }

    @Override
    public final void run() {
        OutputStream outputStream = BtClassicManager.outputStream;
        // With no open stream the result is answered through ResultPost kind 0, and nothing is
        // written.
        if (outputStream == null) {
            this.manager.handler.post(new ResultPost(this.result, 0));
            return;
        }
        try {
            byte[] bytes = this.data;
            int size = this.chunkSize;
            // A non-positive chunk size means the whole payload in one write.
            if (size <= 0) {
                size = bytes.length;
                // Keeps size at least 1 for an empty payload; the loop then runs zero times and
                // success is posted.
                if (size < 1) {
                    size = 1;
                }
            }
            int offset = 0;
            while (offset < bytes.length) {
                // For example, 10 bytes with chunkSize 4 and delayMs 50 write 4, 4 and 2 bytes
                // with two 50 ms sleeps; no sleep follows the last chunk.
                int min = Math.min(size, bytes.length - offset);
                outputStream.write(bytes, offset, min);
                outputStream.flush();
                offset += min;
                int delay = this.delayMs;
                if (delay > 0 && offset < bytes.length) {
                    try {
                        Thread.sleep(delay);
                    } catch (InterruptedException ignored) {
                        // The interrupt flag is restored and writing goes on with the next chunk
                        // instead of stopping.
                        Thread.currentThread().interrupt();
                    }
                }
            }
            this.manager.handler.post(new ResultPost(this.result, 1));
        } catch (IOException e) {
            // An IOException from any chunk stops the loop, and the error goes back on the main
            // thread.
            this.manager.handler.post(new TaskDispatcher(4, this.result, e));
        }
    }
}
