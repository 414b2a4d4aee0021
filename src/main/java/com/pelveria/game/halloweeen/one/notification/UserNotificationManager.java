/*
 * Decides which re-engagement notification kind to show from game progress stored through
 * PrefsHelper, and keeps the bookkeeping around it. That bookkeeping is the time since the last
 * show, a per-day show count and a stored reward probability. All state lives in preference keys
 * shared with other code. Candidate kinds are each also gated by
 * NotificationThrottle.shouldShowToday.
 */
package com.pelveria.game.halloweeen.one.notification;

import android.content.Context;
import android.text.TextUtils;

import com.pelveria.game.halloweeen.one.MyApplication;
import com.pelveria.game.halloweeen.one.util.Utility;

import app.notification.NotificationThrottle;

import app.rate.PrefsHelper;

public class UserNotificationManager {
    public static final int RE_USER_NOTIFY_BACK_EVENT = 1021;
    /**
     * Key for the last show time in milliseconds; isIntervalSatifsfy measures elapsed time from it
     * and recordNotifyCount compares its calendar day, but neither method writes it.
     */
    private static final String RE_USER_NOTIFY_INTERVAL = "last_notify_show_time";
    private static final String RE_USER_NOTIFY_LIMIT_PER_DAY = "notify_count";
    public static final int RE_USER_NOTIFY_LONG_HEART_EVENT = 1019;
    public static final int RE_USER_NOTIFY_NEW_CHAPTER_EVENT = 1018;
    public static final int RE_USER_NOTIFY_RESUME_EVENT = 1017;
    public static final int RE_USER_NOTIFY_ASTREW_EVENT = 1020;

    public static void Init() {
        MyApplication.instance.getPlayerPreferences();
    }

    /**
     * Checks candidate kinds in fixed priority order: out-of-hearts, new chapter, resume, clue
     * reminder. The first whose throttle allows today and whose conditions hold is returned,
     * otherwise the back-event kind.
     */
    public static int getNotifyType(Context c) {
        int nMaxPassedlevel = PrefsHelper.getInt(c, "max_passed_level", 0);
        int nMaxlevel = PrefsHelper.getInt(c, "max_level", 0);
        // Returns 0, no kind at all, once max_passed_level reaches max_level, e.g. 40 and 40;
        // since both default to 0, this also happens when neither is stored.
        if (nMaxPassedlevel >= nMaxlevel) {
            return 0;
        }
        int nLevel = PrefsHelper.getInt(c, "cur_play_level", 0);
        boolean purchase = MyApplication.instance.getPlayerPreferences().getBoolean("iap_remove_ads_purchased", false);
        int hartNumber = PrefsHelper.getInt(c, "heart", 5);
        if (NotificationThrottle.shouldShowToday(c, RE_USER_NOTIFY_LONG_HEART_EVENT) && hartNumber == 0 && nLevel <= nMaxlevel && !purchase) {
            return RE_USER_NOTIFY_LONG_HEART_EVENT;
        }
        String nextChapterTitle = PrefsHelper.getString(c, "next_chapter_title");
        // Needs the current level to equal the max passed level and be a multiple of ten, e.g. 20
        // and 20 qualifies, 25 and 25 does not, plus a non-empty chapter title.
        if (NotificationThrottle.shouldShowToday(c, RE_USER_NOTIFY_NEW_CHAPTER_EVENT) && nLevel == nMaxPassedlevel && nLevel % 10 == 0 && !TextUtils.isEmpty(nextChapterTitle)) {
            return RE_USER_NOTIFY_NEW_CHAPTER_EVENT;
        }
        int nPlayLevel = PrefsHelper.getInt(c, "cur_play_level", 0);
        // Current level must lie strictly between max passed and max level, e.g. passed 12,
        // current 13, max 40.
        if (NotificationThrottle.shouldShowToday(c, RE_USER_NOTIFY_RESUME_EVENT) && nLevel > nMaxPassedlevel && nLevel < nMaxlevel && nPlayLevel > 0) {
            return RE_USER_NOTIFY_RESUME_EVENT;
        }
        int clueCount = PrefsHelper.getInt(c, "left_clue_count", 0);
        if (NotificationThrottle.shouldShowToday(c, RE_USER_NOTIFY_ASTREW_EVENT) && clueCount > 0 && nLevel <= nMaxlevel) {
            return RE_USER_NOTIFY_ASTREW_EVENT;
        }
        return RE_USER_NOTIFY_BACK_EVENT;
    }

    public static boolean isIntervalSatifsfy(Context c) {
        long nowTime = System.currentTimeMillis();
        long interval = nowTime - PrefsHelper.getLong(c, RE_USER_NOTIFY_INTERVAL);
        // 1800000 ms is 30 minutes, so exactly 30 minutes since the last show still returns false.
        if (interval > 1800000) {
            return true;
        }
        return false;
    }

    public static boolean isNotificationOn(Context c) {
        return PrefsHelper.getBoolean(c, "is_notification_on", true);
    }

    public static boolean isToNotifyLimitPerDay(Context c) {
        return false;
    }

    public static void recordNotifyCount(Context c) {
        int count = PrefsHelper.getInt(c, RE_USER_NOTIFY_LIMIT_PER_DAY, 0);
        long lastShowTime = PrefsHelper.getLong(c, RE_USER_NOTIFY_INTERVAL);
        // The count restarts when the last show fell on another day or the count already reached
        // 2, so it cycles 1, 2, 1; e.g. a stored 2 on the same day becomes 1.
        if (!Utility.isSameDay(System.currentTimeMillis(), lastShowTime) || count >= 2) {
            count = 0;
        }
        PrefsHelper.putInt(c, RE_USER_NOTIFY_LIMIT_PER_DAY, count + 1);
    }

    public static void reduceProbability(Context context, String prop) {
        // Reads the factor from notif_reward_probability, defaulting to 1.0, and multiplies it by
        // 0.7, flooring at 0.1, e.g. 1.0 gives 0.7 and 0.12 gives 0.1. The result is written under
        // prop.
        float percent = PrefsHelper.getFloat(context, "notif_reward_probability", 1.0f) * 0.7f;
        PrefsHelper.putFloat(context, prop, percent < 0.1f ? 0.1f : percent);
    }

    public static void restoreProbability(Context context, String prop) {
        PrefsHelper.putFloat(context, prop, 1.0f);
    }
}
