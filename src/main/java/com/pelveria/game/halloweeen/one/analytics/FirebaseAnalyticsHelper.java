package com.pelveria.game.halloweeen.one.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

/**
 * Firebase analytics. The service is not rebuilt: each call writes one log line (tag
 * "FirebaseAnalytics") with what it would send.
 */
public class FirebaseAnalyticsHelper {
    private static final String TAG = "FirebaseAnalytics";
    private static final FirebaseAnalyticsHelper instance = new FirebaseAnalyticsHelper();

    public static FirebaseAnalyticsHelper getInstance(Context context) {
        return instance;
    }

    public static void sendEvent(String name, String value) {
        Log.i(TAG, name + " " + value);
    }

    public static void sendEvent(String name, Bundle params) {
        Log.i(TAG, name + " " + params);
    }

    public static void sendEvent(String name, Bundle params, String key, String value) {
        Log.i(TAG, name + " " + params + " " + key + "=" + value);
    }

    public static void sendNotifyEvent(String name, String type, String value) {
        Log.i(TAG, name + " " + type + " " + value);
    }
}
