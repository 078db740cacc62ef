// Stand-in for RevenueCat's Dispatcher: runs an enqueued command.
package com.revenuecat.purchases.common;

public class Dispatcher {
    public static void a(Runnable command, Dispatcher dispatcher) {
        command.run();
    }
}
