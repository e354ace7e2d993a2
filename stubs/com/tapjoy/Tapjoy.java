// Stand-in for the Tapjoy ad SDK (an ad service, not rebuilt here): plain local behaviour, no network.
package com.tapjoy;

import android.app.Activity;
import android.content.Context;

import java.util.Hashtable;
import java.util.UUID;

public final class Tapjoy {

    // What the SDK was given, kept so that a test can read it back.
    public static boolean connected;
    public static String sdkKey;
    public static Hashtable<String, ?> connectFlags;
    public static String userToken;
    public static Activity activity;
    public static boolean debugEnabled;
    public static boolean advertisingIdOptOut;
    public static TJVideoListener videoListener;
    public static TJPrivacyPolicy privacyPolicy = new TJPrivacyPolicy();

    public static String getVersion() {
        return "13.0.0";
    }

    public static TJPrivacyPolicy getPrivacyPolicy() {
        return privacyPolicy;
    }

    public static void optOutAdvertisingID(Context context, boolean optOut) {
        advertisingIdOptOut = optOut;
    }

    public static void setDebugEnabled(boolean enabled) {
        debugEnabled = enabled;
    }

    /**
     * Here connect always succeeds at once on the caller's thread, storing its inputs; the Tapjoy
     * SDK connects to its servers and reports back through the listener later.
     */
    public static void connect(Context context, String key, Hashtable<String, ?> flags, TJConnectListener listener) {
        sdkKey = key;
        connectFlags = flags;
        userToken = UUID.randomUUID().toString();
        connected = true;
        listener.onConnectSuccess();
    }

    public static boolean isConnected() {
        return connected;
    }

    public static String getUserToken() {
        return userToken;
    }

    public static void setActivity(Activity current) {
        activity = current;
    }

    public static void setVideoListener(TJVideoListener listener) {
        videoListener = listener;
    }

    public static TJPlacement getPlacement(String name, TJPlacementListener listener) {
        return new TJPlacement(name, listener);
    }
}
