// Stand-in for RevenueCat's Dispatcher: runs an enqueued command unless the dispatcher was closed.
package com.revenuecat.purchases.common;

public class Dispatcher {
    public volatile boolean closed;

    public static void a(Runnable command, Dispatcher dispatcher) {
        if (!dispatcher.closed) {
            command.run();
        }
    }
}
