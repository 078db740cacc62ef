// Stand-in for Firebase's AnalyticsConnectorRegistrar: its factory builds the connector from the input.
package com.google.firebase.analytics.connector.internal;

import android.content.Context;

import components.Input;

public final class AnalyticsConnectorRegistrar {
    public final Object context;

    private AnalyticsConnectorRegistrar(Object context) {
        this.context = context;
    }

    public static Object zza(Input input) {
        // Firebase also reads the app and the event subscriber; only the context is read here.
        return new AnalyticsConnectorRegistrar(input.get(Context.class));
    }
}
