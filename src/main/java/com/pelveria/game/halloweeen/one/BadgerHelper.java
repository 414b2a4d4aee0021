/*
 * Keeps an app icon badge and its daily limits in preferences. addBadger raises the displayed
 * badge by one, up to 5, and allows at most 3 additions per calendar day. A second counter tracks
 * those additions and resets when the stored last-add time falls on another day. scheduleBadger
 * clears the badge, then either posts a first badge after 10 seconds on install day or schedules
 * an alarm. The welcome reward is offered at most once per day, and only while a badge is
 * displayed.
 */
package com.pelveria.game.halloweeen.one;

import android.content.Context;
import android.os.Handler;

import app.notification.AlarmScheduler;
import app.rate.PrefsHelper;
import badge.BadgeCounter;
import com.pelveria.game.halloweeen.one.util.Utility;

public abstract class BadgerHelper {
  public static String displayBadgerCountKey = "key_display_badger_count";
  public static String badgerCountKey = "key_badger_count";
  public static String lastAddBadgerTimeKey = "key_last_add_badger_time";
  public static String lastWelcomeRewardShowTimeKey = "last_welcom_reward_show_time";

  public static void addBadger(Context context) {
    // canAddBadger also performs the day-change reset, so it must run before the counters are read
    // below.
    if (!canAddBadger(context)) return;

    int badgerCount = PrefsHelper.getInt(context, badgerCountKey, 0);
    int displayBadgerCount = PrefsHelper.getInt(context, displayBadgerCountKey, 0);

    // Example: three additions on one day leave display 3 and daily count 3, and a fourth call is
    // refused by canAddBadger. The display count can also be cleared by resetBadgerDisplay, so the
    // cap of 5 only matters across displays within the daily limit.
    if (displayBadgerCount >= 5) return;

    BadgeCounter.setCount(context, ++displayBadgerCount);

    PrefsHelper.putInt(context, displayBadgerCountKey, displayBadgerCount);
    PrefsHelper.putLong(context, lastAddBadgerTimeKey, System.currentTimeMillis());

    //use to limit total number of notification in one day
    PrefsHelper.putInt(context, badgerCountKey, ++badgerCount);
  }

  public static boolean canAddBadger(Context context) {
    long lastAddBadgerTime = PrefsHelper.getLong(context, lastAddBadgerTimeKey);
    int badgerCount = PrefsHelper.getInt(context, badgerCountKey, 0);

    //on a different day, reset badger count
    if (!Utility.isSameDay(lastAddBadgerTime, System.currentTimeMillis())) {
      // A new day clears both the displayed count and the daily count.
      PrefsHelper.putInt(context, displayBadgerCountKey, 0);
      badgerCount = 0;
      PrefsHelper.putInt(context, badgerCountKey, badgerCount);
    }
    //limit max push in a day
    if (badgerCount < 3) {
      return true;
    }
    return false;
  }

  public static boolean shouldShowWelcomeReward(Context context) {
    int displayCount = PrefsHelper.getInt(context, displayBadgerCountKey, 0);
    // With no badge displayed there is nothing to reward.
    if (displayCount == 0) return false;

    long lastShowTime = PrefsHelper.getLong(context, lastWelcomeRewardShowTimeKey);

    return !Utility.isSameDay(lastShowTime, System.currentTimeMillis());
  }

  public static void scheduleBadger(final Context context, Handler handler) {
    //clear displayed badgers first
    resetBadgerDisplay(context);

    int badgerCount = PrefsHelper.getInt(context, badgerCountKey, 0);
    // The delayed first badge only happens when nothing has been added today and today is the
    // install day. The delay is 10000 ms; the other branch schedules an alarm with a 300000 ms (5
    // minute) delay.
    if (badgerCount == 0 && Utility.isSameDay(System.currentTimeMillis(), Utility.getInstallTime())) {
      handler.postDelayed(new Runnable() {
        @Override public void run() {
          addBadger(context);
        }
      }, 10000);
    } else {
      AlarmScheduler.scheduleAlarm(context, 1, 300000L);
    }
  }

  public static void markWelcomeRewardShown(Context context) {
    PrefsHelper.putLong(context, lastWelcomeRewardShowTimeKey, System.currentTimeMillis());
    PrefsHelper.getLong(context, lastWelcomeRewardShowTimeKey);
  }

  public static void resetBadgerDisplay(Context context) {
    // Clears the launcher badge and its displayed count but keeps the daily counter, so the daily
    // limit still holds after a reset.
    BadgeCounter.reset(context);
    PrefsHelper.putInt(context, displayBadgerCountKey, 0);
  }
}
