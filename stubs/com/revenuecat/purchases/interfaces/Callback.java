// Stand-in for RevenueCat's Callback interface.
package com.revenuecat.purchases.interfaces;

public interface Callback<T> {
    void onReceived(T result);
}
