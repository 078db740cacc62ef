/*
 * Works on one Bluetooth Classic socket. Kind 0 reads and discards incoming data until the stream
 * ends, fails or the thread is interrupted, then queues kind 1 on the shared executor. Kind 1
 * tears the shared connection down.
 */
package app.printer;

import android.bluetooth.BluetoothSocket;

import camera.features.GenericDelegate;

import java.io.IOException;
import java.io.InputStream;

import tasks.MainTask;

public final class SocketTask implements Runnable {
    public final int kind;
    public final BluetoothSocket socket;

    public SocketTask(BluetoothSocket socket, int kind) {
        this.kind = kind;
        this.socket = socket;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                try {
                    InputStream inputStream = this.socket.getInputStream();
                    byte[] buffer = new byte[1024];
                    // Drain incoming data until the stream ends or the thread is interrupted.
                    while (!Thread.currentThread().isInterrupted() && inputStream.read(buffer) != -1) {
                    }
                } catch (IOException ignored) {
                }
                // Teardown goes through the executor, so it runs in order with queued connects,
                // writes and closes.
                BtClassicManager.executor.execute(new SocketTask(this.socket, 1));
                return;
            default:
                // Teardown happens only while this socket is still the shared one, so the reader
                // of an older socket cannot close a newer connection; then every manager is
                // dropped and MainTask(2) is posted to the main thread.
                if (BtClassicManager.socket == this.socket) {
                    GenericDelegate.closeConnection();
                    BtClassicManager.connectedManagers.clear();
                    BtClassicManager.mainHandler.post(new MainTask(2));
                    return;
                }
                return;
        }
    }
}
