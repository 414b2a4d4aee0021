/*
 * Exercises the app's local notification, push handling and launcher badge paths under
 * Robolectric. Each test writes preferences such as levels, flags and last-shown times, then fires
 * one entry point: an EventBus NotifyEvent, a Firebase message, MyJobService, the game activity or
 * AlarmReceiver. It reads the outcome from the shadow NotificationManager, the notification's
 * saved content intent, the badge broadcasts or the "PushDispatcher" log. Setup pins the local
 * hour to noon by swapping the default time zone and clears the static running flag, and teardown
 * puts the zone back.
 */
package com.pelveria.game.halloweeen.one;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.view.View;
import android.widget.*;
import app.notification.NotificationThrottle;
import app.rate.PrefsHelper;
import badge.BadgeCounter;
import com.pelveria.game.halloweeen.one.notification.AlarmReceiver;
import com.pelveria.game.halloweeen.one.service.*;
import com.pelveria.game.halloweeen.one.util.Utility;
import com.google.firebase.messaging.RemoteMessage;
import de.greenrobot.event.EventBus;
import java.time.Duration;
import java.util.*;
import java.util.concurrent.TimeUnit;
import org.json.JSONObject;
import org.junit.*;
import org.robolectric.Robolectric;
import org.robolectric.shadows.*;
import push.NotifyEvent;

public class NotificationTest extends AppTestCase {
    /**
     * Milliseconds: MIN is 60,000 and DAY is 1440 × 60,000 = 86,400,000.
     */
    static final long MIN = 60000, DAY = 1440 * MIN;
    final MyApplication c = MyApplication.instance;
    final NotificationManager nm = c.getSystemService(NotificationManager.class);
    final TimeZone zone = TimeZone.getDefault();
    /**
     * Set only by the NotifyEvent callbacks; null means no callback has run since notifyAfter
     * cleared it.
     */
    String answer;

    /** Day rules read the local hour: pin it (noon) so no test depends on when it runs. */
    @Before
    public void noonAndNotRunning() {
        atHour(12);
        // A running game makes notify skip (see the skip test), and this static flag would
        // otherwise carry over from an earlier test.
        UnityPlayerActivity.mIsRunning = false;
    }

    /**
     * Picks a whole-hour GMT offset that makes the current local hour equal hour, keeping the
     * current minutes. The offset lands in -12..+11: for hour 12 at 20 UTC, (12-20)%24 = -8, then
     * (-8+36)%24-12 = -8, giving GMT-8; at 3 UTC it gives (9+36)%24-12 = +9. The +36 is needed
     * because Java's % keeps the sign of a negative left side.
     */
    static void atHour(int hour) {
        // Whole hours since the epoch, modulo 24, is the current UTC hour, since the epoch starts
        // at UTC midnight.
        int utcHour = (int) (System.currentTimeMillis() / 3600000 % 24);
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", ((hour - utcHour) % 24 + 36) % 24 - 12)));
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    /**
     * Arguments go in the order max, passed, current, each into its own preference key.
     */
    void levels(int max, int passed, int current) {
        PrefsHelper.putInt(c, "max_level", max);
        PrefsHelper.putInt(c, "max_passed_level", passed);
        PrefsHelper.putInt(c, "cur_play_level", current);
    }

    /** Posts a notify request with the last one shown at lastShown; the category shown, or 0. */
    int notifyAfter(long lastShown) {
        // Clears earlier notifications so the lookup below sees only what this post produced.
        nm.cancelAll();
        answer = null;
        // 0 puts the last notification far in the past, so the minimum gap since the last one
        // never blocks.
        PrefsHelper.putLong(c, "last_notify_show_time", lastShown);
        EventBus.getDefault().post(new NotifyEvent(new NotifyEvent.Callback() {
            public void skip() { answer = "skip"; }
            public void complete() { answer = "complete"; }
        }));
        // 10001 is the id the notification is looked up under.
        Notification n = shadowOf(nm).getNotification(10001);
        // The check right after post relies on the subscriber answering before post returns; a
        // shown notification must come with complete and none with skip.
        assertEquals(n == null ? "skip" : "complete", answer);
        return n == null ? 0 : category(n);
    }

    /**
     * Opens the notification's PendingIntent through its shadow, checks that it launches
     * UnityPlayerActivity, and returns the category extra, or 0 if it is missing.
     */
    int category(Notification n) {
        Intent i = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(UnityPlayerActivity.class.getName(), i.getComponent().getClassName());
        return i.getIntExtra(UnityPlayerActivity.EXTRA_NOTIFICATION_CATEGORY, 0);
    }

    /**
     * Robolectric keeps every broadcast sent during the test, so this returns all badge counts so
     * far, in send order; -1 marks a broadcast with no count.
     */
    List<Integer> badges() {
        List<Integer> counts = new ArrayList<>();
        for (Intent i : shadowOf(c).getBroadcastIntents())
            if (BadgeCounter.ACTION.equals(i.getAction())) counts.add(i.getIntExtra("badge_count", -1));
        return counts;
    }

    List<String> pushLog() {
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("PushDispatcher")) lines.add(item.msg);
        return lines;
    }

    @Test
    public void notifyShowsHintWithItsTextsRecordsItAndAddsBadge() {
        // Level 5 is being played with only 3 passed, which gives the hint category 1017.
        levels(10, 3, 5);
        assertEquals(1017, notifyAfter(0));
        Notification n = shadowOf(nm).getNotification(10001);
        List<String> texts = new ArrayList<>();
        // Every hint title and text, formatted with the current level 5, so any of them is
        // accepted.
        for (int id : new int[]{R.string.hint_title_0, R.string.hint_title_1, R.string.hint_title_2,
                R.string.hint_title_3, R.string.hint_text_0, R.string.hint_text_1, R.string.hint_text_2,
                R.string.hint_text_3, R.string.hint_text_custom}) texts.add(c.getString(id, 5));
        // The notification may use either the standard title and text or a custom RemoteViews
        // layout; the custom one is inflated to read its text and image.
        if (n.contentView == null) {
            assertEquals(R.drawable.notification_icon, n.getSmallIcon().getResId());
            assertTrue(texts.contains(n.extras.getString(Notification.EXTRA_TITLE)));
            assertTrue(texts.contains(n.extras.getString(Notification.EXTRA_TEXT)));
        } else {
            View v = n.contentView.apply(c, null);
            assertTrue(texts.contains(((TextView) v.findViewById(R.id.notify_text)).getText().toString()));
            ImageView image = v.findViewById(R.id.notify_image);
            assertEquals(R.drawable.notify_hint, shadowOf(image.getDrawable()).getCreatedFromResId());
        }
        // Showing the hint also records it with the throttle for today.
        assertFalse(NotificationThrottle.shouldShowToday(c, 1017));
        // Exactly one badge broadcast, with count 1.
        assertEquals(asList(1), badges());
    }

    @Test
    public void notifySkipsWhenOffRunningUnderThirtyMinutesOrAllLevelsPassed() {
        // Each skip reason is switched on alone, and the previous one undone, so each assert tests
        // one rule.
        levels(10, 3, 5);
        long now = System.currentTimeMillis();
        PrefsHelper.putBoolean(c, "is_notification_on", false);
        assertEquals(0, notifyAfter(0));
        PrefsHelper.putBoolean(c, "is_notification_on", true);
        UnityPlayerActivity.mIsRunning = true;
        assertEquals(0, notifyAfter(0));
        UnityPlayerActivity.mIsRunning = false;
        // 29 and 31 minutes sit on each side of the 30-minute gap since the last notification.
        assertEquals(0, notifyAfter(now - 29 * MIN));
        assertEquals(1017, notifyAfter(now - 31 * MIN));
        // With every level passed there is nothing to hint.
        levels(10, 10, 10);
        assertEquals(0, notifyAfter(0));
    }

    @Test
    public void notifyTypeFollowsStoredStateAndDailyThrottle() {
        levels(10, 3, 5); // playing a level past the passed ones: hint, once a day
        assertEquals(1017, notifyAfter(0));
        assertEquals(1021, notifyAfter(0)); // then the return reminder, with no daily limit
        assertEquals(1021, notifyAfter(0));
        // Two clues left and no hearts; with the remove-ads flag the category is 1020.
        PrefsHelper.putInt(c, "left_clue_count", 2);
        PrefsHelper.putInt(c, "heart", 0); // no hearts, but unlimited energy bought: clue
        c.getPlayerPreferences().edit().putBoolean("iap_remove_ads_purchased", true).commit();
        assertEquals(1020, notifyAfter(0));
        // Clearing the player preferences removes the purchase flag, and the same stored state
        // then gives 1019.
        c.getPlayerPreferences().edit().clear().commit();
        assertEquals(1019, notifyAfter(0));
        levels(30, 20, 20); // at a passed tenth level with a next chapter
        PrefsHelper.putString(c, "next_chapter_title", "Attic");
        assertEquals(1018, notifyAfter(0));
    }

    @Test
    public void tapOpensGameWithItsCategoryForThatLaunchOnly() {
        // Launches the game from a clue notification intent (category 1020).
        org.robolectric.android.controller.ActivityController<UnityPlayerActivity> game = Robolectric
                .buildActivity(UnityPlayerActivity.class, UnityPlayerActivity.createIntentFromNtf(c, 1020)).setup();
        assertTrue(UnityPlayerActivity.isFromClueNotify());
        assertFalse(UnityPlayerActivity.isFromHintNotify());
        assertTrue(ShadowLog.getLogsForTag("Analytics").toString().contains("fd_ntf clue click"));
        // A plain relaunch intent clears the clue flag, so the flag covers only the launch that
        // came from the notification.
        game.newIntent(new Intent(c, UnityPlayerActivity.class));
        assertFalse(UnityPlayerActivity.isFromClueNotify());
        // Category 1022 sends the instant-wake call to Unity.
        game.newIntent(UnityPlayerActivity.createIntentFromNtf(c, 1022));
        assertTrue(unityMessages().contains("AdBridge.OnInstantWakeInvoke()"));
    }

    /**
     * Both data keys hold JSON strings, and a new service instance handles each message.
     */
    void receive(String notify, String message) {
        Map<String, String> data = new HashMap<>();
        data.put("notify", notify);
        data.put("message", message);
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get()
                .onMessageReceived(new RemoteMessage(data));
    }

    @Test
    public void pushNotifyShowsNotificationAndMessageIsHandedOn() {
        levels(10, 3, 5);
        receive("{}", "{\"content\":\"hi\"}");
        // The notify key is handled before the message key, and both are logged.
        assertEquals(asList("notify complete", "message hi"), pushLog());
        assertEquals(1017, category(shadowOf(nm).getNotification(10001)));
    }

    @Test
    public void malformedPushKeyIsSkippedAndOtherKeyStillHandled() {
        levels(10, 3, 5);
        // The first push has a malformed notify key and the second a malformed message; only the
        // valid key of each is logged, in arrival order.
        receive("x", "{\"content\":\"hi\"}");
        receive("{}", "[");
        assertEquals(asList("message hi", "notify complete"), pushLog());
    }

    /**
     * Moves the clock to the given hour and resets the static level to -1, so a run that sets
     * nothing leaves -1 behind.
     */
    void runJob(String content, int hour) throws Exception {
        atHour(hour);
        UnityPlayerActivity.mVideoLikeRecommendLevel = -1;
        // The "message" extra is a JSON object whose "content" field holds the content text as a
        // string.
        Intent i = new Intent().putExtra("message", new JSONObject().put("content", content).toString());
        Robolectric.buildService(MyJobService.class, i).create().startCommand(0, 1);
    }

    @Test
    public void pushJobSetsVideoLikeLevelInDayWindowElseKeepsContent() throws Exception {
        String content = "{\"replyCnt\":1,\"lastReplyLevel\":2,\"likeCnt\":3,\"lastLikeLevel\":42}";
        PrefsHelper.putInt(c, "user_id", 7);
        // At 20:00 no level is set; the content is stored in preferences instead.
        runJob(content, 20);
        assertEquals(-1, UnityPlayerActivity.mVideoLikeRecommendLevel);
        assertEquals(content, PrefsHelper.getString(c, "video_comment_notify_content"));
        // At noon with a user id, lastLikeLevel 42 becomes the recommended level.
        runJob(content, 12);
        assertEquals(42, UnityPlayerActivity.mVideoLikeRecommendLevel);
        // A video-comment notification shown just now blocks the next one, and so does a user id
        // of 0.
        PrefsHelper.putLong(c, "last_show_video_comment_notify_time", System.currentTimeMillis());
        runJob(content, 12);
        assertEquals(-1, UnityPlayerActivity.mVideoLikeRecommendLevel);
        PrefsHelper.putLong(c, "last_show_video_comment_notify_time", 0);
        PrefsHelper.putInt(c, "user_id", 0);
        runJob(content, 12);
        assertEquals(-1, UnityPlayerActivity.mVideoLikeRecommendLevel);
    }

    @Test
    public void badgeOnInstallDayComesTenSecondsAfterLaunch() {
        // No install time is stored, so this launch counts as the install day.
        Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        // 9 seconds brings only the count 0 sent at launch; the second after it brings 1.
        ShadowLooper.idleMainLooper(9, TimeUnit.SECONDS);
        assertEquals(asList(0), badges());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(asList(0, 1), badges());
    }

    @Test
    public void badgeOnLaterDayComesByAlarmAndInstallTimeIsKept() throws Exception {
        long now = System.currentTimeMillis();
        // Installed two days ago and last played yesterday: a later day.
        MyApplication.instance.getPlayerPreferences().edit().putLong("install_time", now - 2 * DAY).commit();
        PrefsHelper.putLong(c, "last_play_time", now - DAY);
        Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        // Launching must not overwrite the stored install time.
        assertEquals(now - 2 * DAY, Utility.getInstallTime());
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(c.getSystemService(AlarmManager.class)).getNextScheduledAlarm();
        // The delta of 30,000 accepts any alarm from 300,000 to 360,000 ms ahead, that is, 5 to 6
        // minutes.
        assertEquals(5 * MIN + 30000, alarm.getTriggerAtMs() - now, 30000);
        // Unlike the install day, 10 seconds of idling adds no badge.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertEquals(asList(0), badges());
        // Firing the alarm's PendingIntent and idling sends badge count 1.
        alarm.operation.send();
        idle();
        assertEquals(asList(0, 1), badges());
    }

    @Test
    public void badgeAtMostThreeADayFiveShownAndResetOnNewDay() {
        // Four alarms give only 1, 2 and 3, so the fourth is dropped by the daily cap of three.
        for (int i = 0; i < 4; i++) new AlarmReceiver().onReceive(c, new Intent());
        assertEquals(asList(1, 2, 3), badges());
        // The next two alarms, made once the last-add time is two days old and once the shown
        // count is set to 5, add one broadcast in total, with count 1.
        PrefsHelper.putLong(c, BadgerHelper.lastAddBadgerTimeKey, System.currentTimeMillis() - 2 * DAY);
        new AlarmReceiver().onReceive(c, new Intent());
        PrefsHelper.putInt(c, BadgerHelper.displayBadgerCountKey, 5);
        new AlarmReceiver().onReceive(c, new Intent());
        assertEquals(asList(1, 2, 3, 1), badges());
    }
}
