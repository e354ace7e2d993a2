package com.fyber.fairbid.internal;

import android.util.Log;

public final class Logger {

    private static final String TAG = "FairBid";
    private static boolean enabled;

    public static boolean isEnabled() {
        return enabled;
    }

    public static void setEnabled(boolean enabled) {
        Logger.enabled = enabled;
    }

    public static void debug(String message) {
        if (enabled) {
            Log.d(TAG, message);
        }
    }

    public static void error(String message) {
        Log.e(TAG, message);
    }
}
