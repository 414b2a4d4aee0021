/*
 * Keeps SharedPrefs counters behind the launcher badge and a once-a-day welcome reward.
 * scheduleBadgeUpdate clears the displayed count, then either posts one delayed
 * incrementBadgeCount or hands off to NotificationScheduler. incrementBadgeCount first calls
 * canShowBadgeToday, which zeroes both counters once the last increment falls on another day, so
 * the three-per-day limit rests on these shared keys. isWelcomeRewardDue reads the displayed count
 * written here and the timestamp that markWelcomeRewardShown stores.
 */
package com.pelveria.game.halloweeen.one;

import android.content.Context;
import android.os.Handler;

import com.pelveria.game.halloweeen.one.notification.NotificationScheduler;
import com.pelveria.game.halloweeen.one.util.SharedPrefs;
import com.pelveria.game.halloweeen.one.util.Utility;

import me.leolin.shortcutbadger.ShortcutBadger;

public class BadgeHelper {
    public static String displayBadgeCountKey = "key_display_badger_count";
    public static String badgeCountKey = "key_badger_count";
    public static String lastAddBadgeTimeKey = "key_last_add_badger_time";
    public static String welcomeRewardShowTimeKey = "last_welcom_reward_show_time";

    public static void scheduleBadgeUpdate(final Context context, Handler handler) {
        resetBadgeCount(context);
        // The delayed increment runs only if nothing was counted today and today is the install
        // day; it fires once, 10000 ms later, on the handler's thread. Otherwise
        // NotificationScheduler.schedule gets 1 and 300000 (5 * 60 * 1000).
        if (SharedPrefs.getInt(context, badgeCountKey, 0) == 0
                && Utility.isSameDay(System.currentTimeMillis(), Utility.getInstallTime())) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    incrementBadgeCount(context);
                }
            }, 10000);
        } else {
            NotificationScheduler.schedule(context, 1, 5 * 60 * 1000);
        }
    }

    public static void incrementBadgeCount(Context context) {
        // Must come before the reads below, since on a new day it zeroes both counters.
        if (!canShowBadgeToday(context)) {
            return;
        }
        int totalCount = SharedPrefs.getInt(context, badgeCountKey, 0);
        int displayCount = SharedPrefs.getInt(context, displayBadgeCountKey, 0);
        if (displayCount >= 5) {
            return;
        }
        ShortcutBadger.a(context, ++displayCount);
        SharedPrefs.putInt(context, displayBadgeCountKey, displayCount);
        SharedPrefs.putLong(context, lastAddBadgeTimeKey, System.currentTimeMillis());
        totalCount++;
        SharedPrefs.putInt(context, badgeCountKey, totalCount);
    }

    public static void resetBadgeCount(Context context) {
        ShortcutBadger.a(context);
        SharedPrefs.putInt(context, displayBadgeCountKey, 0);
    }

    /**
     * Example: a total of 3 with the last increment yesterday resets both keys and returns true,
     * while a total of 3 today returns false; even a pure query wipes the counters after a day
     * change.
     */
    public static boolean canShowBadgeToday(Context context) {
        long lastTime = SharedPrefs.getLong(context, lastAddBadgeTimeKey);
        int badgeCount = SharedPrefs.getInt(context, badgeCountKey, 0);
        if (!Utility.isSameDay(lastTime, System.currentTimeMillis())) {
            SharedPrefs.putInt(context, displayBadgeCountKey, 0);
            SharedPrefs.putInt(context, badgeCountKey, 0);
            badgeCount = 0;
        }
        return badgeCount < 3;
    }

    /**
     * Due only when a badge is counted as displayed and the stored reward time is from another
     * day.
     */
    public static boolean isWelcomeRewardDue(Context context) {
        int displayCount = SharedPrefs.getInt(context, displayBadgeCountKey, 0);
        if (displayCount == 0) {
            return false;
        }
        long lastWelcomRewardShownTime = SharedPrefs.getLong(context, welcomeRewardShowTimeKey);
        return !Utility.isSameDay(lastWelcomRewardShownTime, System.currentTimeMillis());
    }

    public static void markWelcomeRewardShown(Context context) {
        SharedPrefs.putLong(context, welcomeRewardShowTimeKey, System.currentTimeMillis());
        SharedPrefs.getLong(context, welcomeRewardShowTimeKey);
    }
}
