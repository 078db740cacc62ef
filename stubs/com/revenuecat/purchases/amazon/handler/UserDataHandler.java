// Stand-in for RevenueCat's Amazon UserDataHandler: the callbacks of pending user-data requests by id.
package com.revenuecat.purchases.amazon.handler;

import com.amazon.device.iap.model.RequestId;
import com.revenuecat.purchases.interfaces.Callback;
import java.util.HashMap;
import java.util.Map;

public class UserDataHandler {
    public final Map<RequestId, Callback<Object>> requests = new HashMap<>();

    /** The request timed out: its callback is taken and answered with no data. */
    public static void a(UserDataHandler handler, RequestId id) {
        Callback<Object> callback;
        synchronized (handler) {
            callback = handler.requests.remove(id);
        }
        if (callback != null) {
            callback.onReceived(null);
        }
    }
}
