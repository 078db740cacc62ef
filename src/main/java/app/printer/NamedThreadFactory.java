/*
 * Makes named daemon threads, so idle workers do not keep the process from exiting; kind 0 names
 * the thread for Bluetooth Classic and any other kind names it for USB.
 */
package app.printer;

import java.util.concurrent.ThreadFactory;

public final class NamedThreadFactory implements ThreadFactory {
    public final int kind;

    public NamedThreadFactory(int kind) {
        this.kind = kind;
    }

    @Override
    public final Thread newThread(Runnable runnable) {
        switch (this.kind) {
            case 0:
                Thread thread = new Thread(runnable, "unified-esc-pos-bt-classic");
                thread.setDaemon(true);
                return thread;
            default:
                Thread thread2 = new Thread(runnable, "unified-esc-pos-usb");
                thread2.setDaemon(true);
                return thread2;
        }
    }
}
