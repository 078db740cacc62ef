// Stand-in for a minified enum-name helper: w(state) names an encoder state code (ordinal plus one).
package com.google.android.gms.internal.mlkit_vision_text_common;

public final class a_2 {
    private static final String[] NAMES = {"CONFIGURED", "STARTED", "PAUSED", "STOPPING", "PENDING_START",
            "PENDING_START_PAUSED", "PENDING_RELEASE", "ERROR", "RELEASED"};

    public static String w(int state) {
        return state >= 1 && state <= NAMES.length ? NAMES[state - 1] : "null";
    }
}
