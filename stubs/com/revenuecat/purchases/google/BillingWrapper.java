// Stand-in for RevenueCat's Google BillingWrapper: not connected (so no payments) unless a test connects it.
package com.revenuecat.purchases.google;

import billing.BillingRequest;

public class BillingWrapper {
    public boolean connected;

    public static void d(BillingRequest request, BillingWrapper wrapper) {
        request.execute(wrapper.connected ? null : "Billing service is not connected");
    }
}
