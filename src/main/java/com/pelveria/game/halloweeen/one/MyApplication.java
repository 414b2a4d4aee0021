package com.pelveria.game.halloweeen.one;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;

import app.notification.ClueNotifier;
import app.notification.NotificationThrottle;
import app.notification.ReminderNotifier;
import rate.RateManager;
import bus.Subscriber;
import startup.AppInit;
import eventbus.EventBusWrapper;
import tracking.Tracker;
import config.ConfigEvent;
import config.ReUpdateEvent;
import errors.ErrorEvent;
import adevents.AdClosedEvent;
import adevents.AdLoadedEvent;
import adevents.AdRewardedEvent;
import push.NotifyEvent;
import com.pelveria.game.halloweeen.one.adbridge.UnityAdBridge;
import com.pelveria.game.halloweeen.one.analytics.AnalyticsHelper;
import com.pelveria.game.halloweeen.one.notification.UserNotificationManager;
import com.pelveria.game.halloweeen.one.service.SyncService;
import com.pelveria.game.halloweeen.one.service.SyncServiceJbS;
import com.unity3d.player.UnityPlayer;

/**
 * Application entry point. It stores a static instance and starts rating, sync, analytics,
 * tracking and notification setup, then registers itself on an event bus. The bus delivers events
 * to the onEventMainThread handlers. A notify event decides whether to show a clue or reminder
 * notification and reports back through the event's callback. Ad, config and update events are
 * forwarded to the Unity side. getPlayerPreferences gives the preference file that PaymentManager
 * also uses.
 */
public class MyApplication extends Application {
  private static final Subscriber eventSubscriber = new Subscriber() {
  };
  /**
   * Set in onCreate and null before it, so code run from attachBaseContext cannot use it.
   */
  public static MyApplication instance;

  @Override protected void attachBaseContext(Context base) {
    super.attachBaseContext(base);
    // Runs before onCreate, so AppInit is attached before any of the setup below.
    AppInit.attach(this);
  }

  @Override public void onCreate() {
    super.onCreate();
    instance = this;

    initSdk();

    startSyncService();

    AnalyticsHelper.getInstance(this);

    Tracker.getInstance().start(this);

    UserNotificationManager.Init();

    EventBusWrapper.getInstance().register(this);
  }

  private void initSdk() {
    new RateManager(this).show();
  }

  private void startSyncService() {
    // From Android 8 the system restricts starting background services, so newer versions schedule
    // a job and older ones start the service directly.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
      SyncServiceJbS.scheduleSync(this);
    }else {
      startService(new Intent(this, SyncService.class));
    }
  }

  public void onEventMainThread(NotifyEvent e) {
    // Without a callback there is nowhere to report the result, so the event is dropped. Every
    // path below ends with exactly one skip or complete call.
    if (e == null || e.callback == null) return;

    if (!UserNotificationManager.isNotificationOn(getApplicationContext())) {
      e.callback.skip();
      return;
    }

    //skip while the game activity is running
    if (UnityPlayerActivity.mIsRunning) {
      e.callback.skip();
      return;
    }

    //skip if the interval check fails
    if (!UserNotificationManager.isIntervalSatifsfy(getApplicationContext())) {
      e.callback.skip();
      return;
    }

    int type = UserNotificationManager.getNotifyType(getApplicationContext());
    // Zero or negative means nothing to show. Type 1020 goes to the clue notifier and every other
    // positive type goes to the reminder notifier.
    if (type > 0) {
      if (type == 1020) {
        ClueNotifier.showClueNotification(getApplicationContext(), type);
      } else {
        ReminderNotifier.showNotification(getApplicationContext(), type);
      }
      // After showing, the type is recorded with the throttle and a badge is added before
      // completing.
      NotificationThrottle.recordShown(getApplicationContext(), type);
      BadgerHelper.addBadger(getApplicationContext());
      e.callback.complete();
    } else {
      e.callback.skip();
    }
  }

  public SharedPreferences getPlayerPreferences() {
    // For package a.b this opens the private file a.b.v2.playerprefs.
    return getSharedPreferences(getPackageName() + ".v2" + ".playerprefs", MODE_PRIVATE);
  }

  public void onEventMainThread(ReUpdateEvent event) {
    if (event != null) {
      // Calls OnReUpdate with an empty argument on the Unity object AdBridge(Clone).
      UnityPlayer.UnitySendMessage("AdBridge(Clone)", "OnReUpdate", "");
    }
  }

  public void onEventMainThread(ConfigEvent e) {
    // new Handler() binds to the calling thread's Looper, so this handler must run on a Looper
    // thread. The config request is sent 500 ms later.
    new Handler().postDelayed(new Runnable() {
      @Override public void run() {
        UnityPlayerActivity.getConfigString("", "", "", "", "", "", "", "", "", "", "1");
      }
    }, 500);
  }

  public void onEventMainThread(final AdClosedEvent e) {
    // Posting defers the Unity bridge call until the current event dispatch has returned.
    new Handler().post(new Runnable() {
      @Override public void run() {
        UnityAdBridge.onAdClosed(e.adId);
      }
    });
  }

  public void onEventMainThread(final AdLoadedEvent e) {
    new Handler().post(new Runnable() {
      @Override public void run() {
        UnityAdBridge.onAdLoaded(e.adId);
      }
    });
  }

  public void onEventMainThread(final AdRewardedEvent e) {
    new Handler().post(new Runnable() {
      @Override public void run() {
        UnityAdBridge.onAdRewarded(e.adId);
      }
    });
  }

  public void onEventMainThread(final ErrorEvent event) {
    new Handler().post(new Runnable() {
      @Override public void run() {
        throw null;
      }
    });
  }
}
