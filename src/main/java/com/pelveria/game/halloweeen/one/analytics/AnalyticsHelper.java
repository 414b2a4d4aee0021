package com.pelveria.game.halloweeen.one.analytics;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

/**
 * The game's analytics. The analytics service is not rebuilt: each call writes one log line (tag
 * "Analytics") with what it would send.
 */
public class AnalyticsHelper {
    private static final String TAG = "Analytics";
    private static final AnalyticsHelper instance = new AnalyticsHelper();
    /**
     * The player's groups, sent with the device info; empty until the service assigns some.
     */
    public static JSONObject mUserGroupJson = new JSONObject();

    public static AnalyticsHelper getInstance(Context context) {
        return instance;
    }

    public static void sendRealTimeEvents(String category, String action, String label) {
        Log.i(TAG, "realtime " + category + " " + action + " " + label);
    }

    public static void sendEvents(String category, String action, String label) {
        Log.i(TAG, "event " + category + " " + action + " " + label);
    }

    public void sendEvent(String category, String action, String label) {
        sendEvents(category, action, label);
    }

    public void sendLoginAnalytics() {
        Log.i(TAG, "login");
    }

    public void sendReachAnalytics() {
        Log.i(TAG, "reach");
    }
}
