/*
 * Tests the app's start-up and the game screen. Covered are the work done when the app starts, the
 * screen's life cycle as seen by the Unity player, player state kept in the default prefs,
 * day-based rewards, intents to other apps, and event bus events forwarded to the game. Each
 * screen is built through game and kept in a list, so the after-hook can destroy any that are
 * still alive.
 */
package com.pelveria.game.halloweeen.one;

import static com.pelveria.game.halloweeen.one.UnityPlayerActivity.*;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentCallbacks2;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.ViewGroup;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import adevents.AdClosedEvent;
import adevents.AdLoadedEvent;
import adevents.AdRewardedEvent;
import base.AppContextHolder;
import com.pelveria.game.halloweeen.one.util.Utility;
import config.ConfigEvent;
import config.ReUpdateEvent;
import de.greenrobot.event.EventBus;
import errors.ErrorEvent;
import events.KeywordEvent;
import events.RfEvent;
import eventbus.EventBusWrapper;
import gameserver.GameServer;
import login.LoginTracker;

public class AppStartTest extends AppTestCase {
    /**
     * One day in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000.
     */
    private static final long DAY = 86400000L;

    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(MyApplication.instance);
    }

    private static SharedPreferences session() {
        return MyApplication.instance.getSharedPreferences("session", 0);
    }

    private final List<ActivityController<UnityPlayerActivity>> games = new ArrayList<>();

    /**
     * Builds the screen through setup with the given intent, or with none for null, and keeps its
     * controller for clean-up.
     */
    private ActivityController<UnityPlayerActivity> game(Intent intent) {
        games.add(Robolectric.buildActivity(UnityPlayerActivity.class, intent).setup());
        return games.get(games.size() - 1);
    }

    private UnityPlayerActivity start() {
        return game(null).get();
    }

    @After
    public void destroyGames() {
        for (ActivityController<UnityPlayerActivity> game : games) {
            // The first test destroys its own screen, so screens already destroyed are skipped.
            if (!game.get().isDestroyed()) game.destroy();
        }
    }

    private static List<String> logs(String tag) {
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) lines.add(item.msg);
        return lines;
    }

    @Test
    public void startRunsTheAppAndTheGameScreen() {
        // Start-up alone sets the context holder, counts one launch for the rating, writes the
        // single tracker line and registers the app on the event bus.
        MyApplication app = MyApplication.instance;
        assertSame(app, AppContextHolder.get());
        assertEquals(1, app.getSharedPreferences("rate", 0).getInt("trigger_event_times", 0));
        assertEquals(asList("start " + app.getPackageName()), logs("Tracker"));
        assertTrue(EventBusWrapper.getInstance().isRegistered(app));

        ActivityController<UnityPlayerActivity> game = game(null);
        UnityPlayerActivity a = game.get();
        // The Unity player's frame is the first child of the content view.
        assertSame(a.getUnityPlayerConnection().getFrameLayout(),
                ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0));
        // A multiple-action key event for A reaches the player as injectEvent 29, the key code of
        // A.
        a.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_MULTIPLE, KeyEvent.KEYCODE_A, 1));
        a.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL);
        assertTrue(mIsRunning);
        long firstLaunch = prefs().getLong("first_launch_time", 0);
        assertFalse(prefs().getBoolean("first_login", true));
        assertTrue(firstLaunch > 0);
        game.pause();
        assertFalse(mIsRunning);
        assertTrue(prefs().getLong("last_play_time", 0) > 0);
        game.stop().destroy();
        assertEquals(asList("onStart", "onResume", "injectEvent 29", "onTrimMemory Critical", "onPause",
                "onStop", "destroy"), logs("UnityPlayer"));

        // A second start raises the active count to 2 but keeps the first launch time.
        start();
        assertEquals(2, prefs().getInt("appevent_active", 0));
        assertEquals(firstLaunch, prefs().getLong("first_launch_time", 0));
    }

    @Test
    public void playerStateIsStoredAndAnsweredBack() {
        // The launch link stays readable for the game until the next start, which clears it to
        // null.
        game(new Intent(Intent.ACTION_VIEW, Uri.parse("fastone://level/3"))).get().saveRemoveAds();
        assertEquals("fastone://level/3", getLaunchURLString());
        assertTrue(isNotificationOn());
        setIsNotificationOn(0);
        assertFalse(isNotificationOn());
        setSuperBundleGuideShow();
        assertTrue(isSuperBundleGuideShow());
        // Level records keep the highest value, so 12 then 10 stays 12. The -1 default in the
        // check proves the retry count was written as 0.
        recordCurrnetPlayLevel(12);
        recordCurrnetPlayLevel(10);
        recordMaxPassedLevel(12);
        recordMaxPassedLevel(10);
        recordHearts(4);
        resetCurLevelRetryTimes();
        assertEquals(12, prefs().getInt("cur_play_level", 0));
        assertEquals(12, prefs().getInt("max_passed_level", 0));
        assertEquals(4, prefs().getInt("heart", 0));
        assertEquals(0, prefs().getInt("level_failure_times", -1));

        start();
        assertTrue(getRemoveAdsUnlocked());
        assertFalse(isSuperiorBundleUnlocked());
        assertNull(getLaunchURLString());
    }

    @Test
    public void daysAndRewards() {
        // A badge count of 1 makes a start offer the welcome reward. Once the reward is recorded
        // as shown, another start with the same count does not offer it.
        prefs().edit().putInt("key_display_badger_count", 1).apply();
        UnityPlayerActivity a = start();
        assertTrue(isShowWelcomReward());
        recordWelcomRewardShow();
        prefs().edit().putInt("key_display_badger_count", 1).apply();
        start();
        assertFalse(isShowWelcomReward());

        // The second day holds a day and a minute after the first launch, but not right after it
        // or two days and a minute later.
        long now = System.currentTimeMillis();
        assertFalse(isSecondDay());
        prefs().edit().putLong("first_launch_time", now - DAY - 60000).apply();
        assertTrue(isSecondDay());
        prefs().edit().putLong("first_launch_time", now - 2 * DAY - 60000).apply();
        assertFalse(isSecondDay());

        // Two logins today are not a next day and give no stars. A last login two days back counts
        // as a next day with 1 or 2 stars.
        LoginTracker.sendLogin(a);
        LoginTracker.sendLogin(a);
        assertFalse(isNextDay());
        assertEquals(0, getLoginRewardStars());
        session().edit().putLong("last_login_time", now - 2 * DAY).apply();
        assertTrue(isNextDay());
        assertTrue(asList(1, 2).contains(getLoginRewardStars()));
        // A reward claimed a minute ago, or no active network, brings the stars back to 0.
        prefs().edit().putLong("last_login_reward", now - 60000).apply();
        assertEquals(0, getLoginRewardStars());
        prefs().edit().remove("last_login_reward").apply();
        shadowOf(a.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        assertEquals(0, getLoginRewardStars());
    }

    @Test
    public void outsideApps() {
        UnityPlayerActivity a = start();
        // Share and feedback each start a chooser wrapping the real intent. The mail subject ends
        // with an underscore and 1.0 in brackets.
        shareApp();
        Intent share = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Let's play Find The Differences together: https://play.google.com/store/apps/details?id="
                + a.getPackageName(), share.getStringExtra(Intent.EXTRA_TEXT));
        sendFeedback();
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals("Send email by", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("mailto:support%40company.example", mail.getDataString());
        assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).matches("Feedback on Find The Differences\\(.+_1\\.0\\)"));
        showToast("hi");
        assertEquals("hi", ShadowToast.getTextOfLatestToast());

        // The store page is started from the application context, not from the screen.
        gotoGooglePlayPage();
        Intent store = shadowOf(MyApplication.instance).getNextStartedActivity();
        assertEquals("com.android.vending", store.getComponent().getPackageName());
        assertEquals("market://details?id=" + a.getPackageName(), store.getDataString());

        // With activity checks on, a start succeeds only if something resolves it, so a browser
        // handling https views is registered. The link then opens as an implicit browsable intent.
        shadowOf(MyApplication.instance).checkActivities(true);
        ComponentName browser = new ComponentName("web", "web.Browser");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_BROWSABLE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("https");
        shadowOf(a.getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(a.getPackageManager()).addIntentFilterForActivity(browser, filter);
        assertTrue(Utility.openInMarketWithUrl("https://play.google.com/store/apps/details?id=x"));
        Intent web = shadowOf(MyApplication.instance).getNextStartedActivity();
        assertNull(web.getComponent());
        assertTrue(web.hasCategory(Intent.CATEGORY_BROWSABLE));
    }

    @Test
    public void eventsReachTheGame() throws Exception {
        // The local game server answers the config fetch that the config event starts.
        GameServer server = new GameServer().start();
        try {
            ActivityController<UnityPlayerActivity> game = game(null);
            EventBus bus = EventBus.getDefault();
            bus.post(new ConfigEvent());
            // Advancing the main looper 500 ms lets work posted with a delay of up to that long
            // run before the config is read.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            idle();
            assertTrue(game.get().mConfigString.contains("lpl"));

            // Each ad event is forwarded with its id, and the re-update event is forwarded with no
            // argument.
            bus.post(new ReUpdateEvent());
            bus.post(new AdClosedEvent("a1"));
            bus.post(new AdLoadedEvent("a2"));
            bus.post(new AdRewardedEvent("a3"));
            idle();
            // An empty keyword is not passed on, so only kw reaches the game.
            bus.post(new KeywordEvent(""));
            bus.post(new KeywordEvent("kw"));
            assertEquals("kw", getReferKeyword());
            // A referrer event does nothing while no referrer is stored. Once one is stored, it
            // logs ss_rf only once over two posts.
            bus.post(new RfEvent());
            session().edit().putString("referrer", "utm").apply();
            bus.post(new RfEvent());
            bus.post(new RfEvent());
            assertEquals(1, logs("FirebaseAnalytics").stream().filter(l -> l.startsWith("ss_rf")).count());
            // The new intent's link reaches the game as an open-URL message after the queued
            // messages, so post order is kept.
            game.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("fastone://open")));
            assertEquals(asList("AdBridge(Clone).OnReUpdate()", "AdBridge(Clone).OnAdClosed(a1)",
                    "AdBridge(Clone).OnAdLoaded(a2)", "AdBridge(Clone).OnAdRewarded(a3)",
                    "Application(Clone).OnReferKeywordReceived(kw)", "Application(Clone).HandleOpenURL(fastone://open)"),
                    unityMessages());

            // The error event's work throws a NullPointerException once the main queue runs.
            bus.post(new ErrorEvent());
            assertThrows(NullPointerException.class, AppTestCase::idle);
        } finally {
            server.stop();
        }
    }
}
