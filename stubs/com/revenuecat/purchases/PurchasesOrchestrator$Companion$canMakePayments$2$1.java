// Stand-in for RevenueCat's canMakePayments billing-setup listener: answers the callback once.
package com.revenuecat.purchases;

import F1.b_2;
import F1.m_2;
import com.revenuecat.purchases.interfaces.Callback;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public final class PurchasesOrchestrator$Companion$canMakePayments$2$1 {
    /** True only when the client is ready and billing setup answered OK (0); later calls are ignored. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public static void a(AtomicBoolean answered, m_2 client, Callback callback, b_2 setup, List<?> features) {
        if (answered.getAndSet(true)) {
            return;
        }
        callback.onReceived(client.ready && setup.a == 0);
    }
}
