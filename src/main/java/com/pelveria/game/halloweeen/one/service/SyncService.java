/*
 * Runs the app's periodic sync: an online log send, limited by a timestamp, then a general sync
 * and a reach-analytics send. It is reachable as an IntentService and through the static syncAll
 * used by the job service.
 */
package com.pelveria.game.halloweeen.one.service;

import helper.AppHelper;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.pelveria.game.halloweeen.one.analytics.AnalyticsHelper;

import sync.SyncHelper;

public class SyncService extends IntentService {
    public SyncService() {
        super(SyncService.class.getSimpleName());
    }

    /**
     * The analytics send uses the application context so the helper instance does not hold onto a
     * service or activity.
     */
    public static void syncAll(final Context context) {
        recordOnlineLog(context);
        AnalyticsHelper.getInstance(context.getApplicationContext()).sendReachAnalytics();
    }

    public static void recordOnlineLog(final Context context) {
        // The preference file name matches Utility.APP_NAME.
        SharedPreferences prefs = context.getSharedPreferences("cash", Context.MODE_PRIVATE);
        long lastTime = prefs.getLong("ONLINE_LOG_LAST_TIME", 0);
        // send the online log at most once every ten minutes
        if (System.currentTimeMillis() - lastTime > 10 * 60 * 1000) {
            // The timestamp is stored before the send starts, so a send that never completes still
            // blocks the next attempt for the full interval.
            prefs.edit().putLong("ONLINE_LOG_LAST_TIME", System.currentTimeMillis()).apply();
            AppHelper.sendOnlineLog(context, new AppHelper.CompletionCallback() {
                @Override
                public void onComplete() {
                    // This follow-up sync runs only after the log send reports completion.
                    SyncHelper.syncAfterOnlineLog(context);
                }
            });
        }
        // Runs on every call, whether or not the online log was due.
        SyncHelper.sync(context, null);
    }

    @Override // android.app.IntentService
    protected void onHandleIntent(Intent intent) {
        syncAll(this);
    }
}
