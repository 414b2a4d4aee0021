/*
 * Hosts the Unity player as the game's Android activity and gives the game static entry points,
 * many of which reach the activity through sPlayerActivity, set in onCreate and cleared in
 * onDestroy. Lifecycle, input, focus, permission and memory callbacks are forwarded to
 * mUnityPlayer. Purchases go from purchaseCoins or purchaseItem onto the UI thread, through
 * purchase and the cached ProductDetails, into BillingManager; verifyIap then checks a token with
 * the server under a 5-second timeout message on mVerifyHandler. Remote config, gift codes and
 * time sync run as background tasks whose results are stored in fields or sent to Unity game
 * objects with UnitySendMessage. Flags, counters and progress values are kept in PrefsHelper and
 * the player SharedPreferences.
 */
package com.pelveria.game.halloweeen.one;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;
import android.widget.Toast;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.facebook.appevents.AppEventsLogger;
import com.pelveria.game.halloweeen.one.adbridge.LevelBridge;
import com.pelveria.game.halloweeen.one.analytics.AnalyticsHelper;
import com.pelveria.game.halloweeen.one.analytics.FirebaseAnalyticsHelper;
import com.pelveria.game.halloweeen.one.util.Utility;
import com.unity3d.player.IUnityPermissionRequestSupport;
import com.unity3d.player.IUnityPlayerLifecycleEvents;
import com.unity3d.player.IUnityPlayerSupport;
import com.unity3d.player.PermissionRequest;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerForActivityOrService;

import app.config.CdKeyVerifyRequest;
import app.config.RemoteResultRequest;
import app.config.PurchaseRequest;
import app.rate.PrefsHelper;
import app.rate.RateHelper;
import listener.SkuDetailsResponseListener;
import base.AppContextHolder;
import events.KeywordEvent;
import events.RfEvent;
import eventbus.EventBusWrapper;
import json.JsonException;
import json.JsonObject;
import behavior.UserBehaviorLog;
import products.ProductCatalog;
import billing.BillingManager;
import billing.BillingManagerListener;
import app.model.RemoteResult;
import install.PackageInstallReceiver;
import common.AppInfo;
import common.BackgroundTask;
import common.SessionManager;
import timesync.TimeSyncTask;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class UnityPlayerActivity extends BaseActivity
  implements IUnityPlayerLifecycleEvents, IUnityPermissionRequestSupport, IUnityPlayerSupport,
        BillingManagerListener
{
  /**
   * Computed once in each onCreate from BadgerHelper and only read back through
   * isShowWelcomReward.
   */
  private static boolean mIsShowWelcomReward;
  public static final String EXTRA_FROM_NTF = "from_notification";
  public static final String EXTRA_NOTIFICATION_CATEGORY = "NOTIFICATION_CATEGORY";
  private static final int MSG_WAKE_UP_ALARM = 2;
  /**
   * Set again by handleIntent for every launching or new intent, so it describes the latest intent
   * only.
   */
  public static boolean mIsFromNtf;
  /**
   * Holds the notification category of the latest intent, or 0, and is compared by the
   * isFrom...Notify methods.
   */
  public static int mIsNtfId;
  /**
   * True between onResume and onPause.
   */
  public static boolean mIsRunning = false;
  public static int mRecommendGameplayLevel;
  public static int mVideoLikeRecommendLevel;
  public static boolean mWakeUpBackground;
  /**
   * Set in onCreate and cleared in onDestroy. Static methods that use it directly need a live
   * activity; runSafelyOnUiThread drops work when it is null.
   */
  public static UnityPlayerActivity sPlayerActivity;
  /**
   * Starts as the device clock in seconds when the class loads, and is replaced by the server time
   * once syncTimestamp reports back.
   */
  public static long serverTimestampInSec = System.currentTimeMillis() / 1000L;
  public AppEventsLogger mEventLogger;
  private BillingManager mBillingManager;
  /**
   * Set by notifyBillingManagerReady. Until then purchase fails at once without launching a flow.
   */
  private boolean mBillingManagerIsReady;
  /**
   * Passed to BillingManager as its listener and used by purchase to block payments and to report
   * failures.
   */
  private PaymentManager mBillingUpdater;
  /**
   * Keeps at most one config fetch in flight. Set by getConfigString and getGips, cleared when the
   * fetch result is handled.
   */
  private boolean mLoadingConfig = false;
  /**
   * Null until the first successful product details query, then keyed by product id. Read by
   * purchase and getSkuPrice.
   */
  private HashMap<String, ProductDetails> mProductDetailsMap;
  /**
   * Loaded from the player preferences in onCreate and raised by saveRemoveAds; it is never
   * lowered in this class.
   */
  private boolean mRemoveAdsPurchased;
  private BroadcastReceiver receiver;
  /**
   * Loaded from the player preferences in onCreate and raised by saveSuperiorBundlePurchased.
   */
  private boolean mSuperiorBundlePurchased;
  /**
   * JSON text of the "config" object from the last fetch that succeeded; it stays null until then,
   * and failed fetches keep the old value.
   */
  public String mConfigString = null;

  /**
   * Created in onCreate; every forwarding method below dereferences it without a null check.
   */
  protected UnityPlayerForActivityOrService mUnityPlayer;

  // Reports a timeout to the pending IAP verification listener when no answer arrived in time.
  private Handler mVerifyHandler = new Handler(new Handler.Callback(){

    @Override
    public boolean handleMessage(Message message)
    {
        // The listener is not cleared here. A reply that arrives after the timeout finds its
        // message gone and is dropped in verifyIap, so one purchase sees onTimeout or a verdict.
        if(message.what != MSG_VERIFY_IAP_TIMEOUT || UnityPlayerActivity.this.mVerifyListener == null){
            return false;
        }
        // message.obj is the purchase token that verifyIap put into the message, so the listener
        // learns which purchase timed out.
        mVerifyListener.onTimeout((String)message.obj);
        return false;
    }
  });
  /**
   * Holds the callback of the latest verifyIap call. A second call replaces it, so any pending
   * timeout is reported to the newest callback with its own token.
   */
  private PaymentManager.VerificationCallback mVerifyListener;
  private static final int MSG_VERIFY_IAP_TIMEOUT = 1;
  /**
   * Delay in milliseconds before a verification counts as timed out.
   */
  private static final int REQ_VERIFY_IAP_TIMEOUT = 5000;
  /**
   * Set to true by purchaseCoins and purchaseItem before each purchase is posted.
   */
  public static boolean sVerifyEnabled = false;

  /**
   * Static bridge so the anonymous runnables in the static purchase methods can reach the private
   * instance method.
   */
  static void purchaseInApp(UnityPlayerActivity playerActivity, String productId, String itemType) {
    playerActivity.purchase(productId, itemType);
  }

  /**
   * Runs on the UI thread. Example: a product id missing from mProductDetailsMap, because details
   * were not yet queried or were not returned, takes the failure branch after payments were
   * blocked.
   */
  private void purchase(String productId, String itemType) {
        if (!mBillingManagerIsReady) {
            mBillingUpdater.notifyPaymentFailure();
            AnalyticsHelper.sendRealTimeEvents("pay", "failure", productId);
            return;
        }
        // Payments are blocked before the map lookup, so both a launched flow and an unknown
        // product pass through the blocked state.
        mBillingUpdater.blockPayments();
        if (mProductDetailsMap != null && mProductDetailsMap.containsKey(productId)) {
            ProductDetails productDetails = mProductDetailsMap.get(productId);
            mBillingManager.launchPurchaseFlow(productDetails, itemType);
        } else {
            mBillingUpdater.notifyPaymentFailure();
        }
    }
  /**
   * A null or empty list is ignored, so a failed or empty query never creates the map.
   */
  private void addProductDetails(List<ProductDetails> details) {
        if (details == null || details.size() <= 0) {
            return;
        }
        if (mProductDetailsMap == null) {
            mProductDetailsMap = new HashMap<>();
        }
        for (ProductDetails detail : details) {
            // Entries are keyed by the product id. A later query replaces an entry with the same key
            // and leaves other keys untouched.
            mProductDetailsMap.put(detail.getProductId(), detail);
        }
    }

  /**
   * FLAG_ACTIVITY_NEW_TASK lets the intent start the activity from a non-activity context. The two
   * extras are what handleIntent reads back.
   */
  public static Intent createIntentFromNtf(Context context, int category) {
        Intent intent = new Intent(context, UnityPlayerActivity.class);
        intent.putExtra(EXTRA_FROM_NTF, true);
        intent.putExtra(EXTRA_NOTIFICATION_CATEGORY, category);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

  /**
   * Never blocks: it returns the cached mConfigString, possibly null, and at most starts one
   * fetch. Example: a first call with "0" starts a fetch and returns null; a second call during
   * the load returns null without fetching; after success "0" returns the config with no further
   * fetch, while any other value starts a refresh each time none is running and returns the
   * previous config.
   */
  public static String getConfigString(final String upg, final String lvl,
        final String dad, final String adf, final String adi, final String acp,
        final String ack, final String pmt, final String pct, final String lpl, String disableSyncReq) {
        // Returns null while no activity exists.
        if (null == sPlayerActivity) {
            return null;
        }

        // "0" only starts a load while no config has been received yet.
        if ("0".equalsIgnoreCase(disableSyncReq)) {
            if (null == sPlayerActivity.mConfigString) {
                if (!sPlayerActivity.mLoadingConfig) {
                    // The flag is set before posting, so calls that arrive before the runnable
                    // runs do not post a second fetch.
                    sPlayerActivity.mLoadingConfig = true;
                    runSafelyOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            fetchGips(sPlayerActivity, upg, lvl,
                                    dad, adf, adi, acp, ack, pmt, pct, lpl);
                        }
                    });
                }
            }
            return sPlayerActivity.mConfigString;
        } else {
            if (!sPlayerActivity.mLoadingConfig) {
                sPlayerActivity.mLoadingConfig = true;
                runSafelyOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        fetchGips(sPlayerActivity, upg, lvl,
                                dad, adf, adi, acp, ack, pmt, pct, lpl);
                    }
                });
            }
            return sPlayerActivity.mConfigString;
        }
    }

  /**
   * Sends the ten values as named parameters on a background thread and handles the reply on the
   * UI thread.
   */
  private void getGips(final String upg, final String lvl,
        final String dad, final String adf, final String adi, final String acp,
        final String ack, final String pmt, final String pct, final String lpl) {
        // Set here as well so a fetch started directly also marks loading.
        mLoadingConfig = true;
        BackgroundTask<Void, Object, RemoteResult> task = new BackgroundTask<Void, Object, RemoteResult>() {

            @Override
            protected RemoteResult doInBackground(Void... voids) {
                return runRequest(voids);
            }

            @Override
            protected void onPostExecute(RemoteResult response) {
                handleResult(response);
            }

            protected RemoteResult runRequest(Void... voids) {
                // Arguments go as alternating key and value pairs, the key being the parameter's
                // own name.
                return new RemoteResultRequest(UnityPlayerActivity.this)
                        .send("upg", upg, "lvl", lvl,
                        "dad", dad, "adf", adf, "adi", adi,
                        "acp", acp, "ack", ack, "pmt", pmt, "pct", pct, "lpl", lpl);
            }

            protected void handleResult(RemoteResult response) {
                super.onPostExecute(response);
                // mLoadingConfig is cleared whatever the outcome, so a failed fetch leaves later
                // calls free to fetch again.
                setLoadingConfig(UnityPlayerActivity.this, false);
                if (response != null) {
                    try {
                        if (!TextUtils.isEmpty(response.getBody())) {
                            JsonObject json = new JsonObject(response.getBody());
                            if (json.getInt("result") == 1) {
                                json.remove("expired");
                                JsonObject configObject = json.getJsonObject("config");
                                // Only a reply with "result" equal to 1 replaces the config. Any
                                // other result, an empty body or a parse failure leaves
                                // mConfigString unchanged.
                                mConfigString = configObject.toString();
                            }
                        }
                    } catch (JsonException e) {
                        // A parse failure is only printed; the caller still sees the previous
                        // config.
                        e.printStackTrace();
                    }
                }
            }
        };
        task.execute(new Void[0]);
    }

  /**
   * Reads the intent that created the activity; onNewIntent does not call setIntent, so URLs that
   * arrive later are not seen here and go through handleGameIntent instead.
   */
  public static String getLaunchURLString() {
        if (sPlayerActivity == null)
            return null;
        Intent intent = sPlayerActivity.getIntent();
        // Only data URIs whose scheme begins with "fastone" are returned; anything else gives
        // null.
        if (intent.getData() != null && intent.getData().getScheme().startsWith("fastone")) {
            return intent.getData().toString();
        } else {
            return null;
        }
    }

  /**
   * Same computation as getLoginRewardStars(boolean) with checkTime false.
   */
  public static int getLoginRewardStars() {
        return getLoginRewardStars(false);
    }

  /**
   * Keyword saved by the KeywordEvent handler, or null before one has arrived.
   */
  public static String getReferKeyword() {
        return MyApplication.instance.getPlayerPreferences()
                .getString("SP_FIRST_LAUNCHER_KEYWORD", null);
    }

  /**
   * Returns the cached flag, which onCreate loads and saveRemoveAds raises.
   */
  public static boolean getRemoveAdsUnlocked() {
        return sPlayerActivity.mRemoveAdsPurchased;
    }

  public static int getRfNewMode()
  {
    return 0;
  }

  /**
   * Returns the formatted one-time price, currency included, as supplied by the billing library.
   */
  public static String getSkuPrice(String sku) {
        Map<String, ProductDetails> productDetailsMap = sPlayerActivity.mProductDetailsMap;
        if (productDetailsMap == null ||
                        !productDetailsMap.containsKey(sku)
                || productDetailsMap.get(sku) == null
                || productDetailsMap.get(sku).getOneTimePurchaseOfferDetails() == null) {
            // Returns null when details are missing for the sku or carry no one-time offer.
            return null;
        } else {
            return productDetailsMap.get(sku).getOneTimePurchaseOfferDetails().getFormattedPrice();
        }
    }

  /**
   * Opens the store page for this app's own package name.
   */
  public static void gotoGooglePlayPage() {
    Utility.downloadApkFromGp(AppContextHolder.get(), AppContextHolder.get().getPackageName());
  }

  /**
   * Forwards a "fastone" URL to the Unity object "Application(Clone)" through HandleOpenURL and
   * returns whether it did. It is called only from onNewIntent.
   */
  private boolean handleGameIntent(Intent intent) {
        if (intent.getData() != null && intent.getData().getScheme().startsWith("fastone")) {
            String game = "Application(Clone)";
            String method = "HandleOpenURL";
            String arg = intent.getData().toString();
            UnityPlayer.UnitySendMessage(game, method, arg);
            return true;
        }
        return false;
    }

  /**
   * Records whether the intent came from a notification and, if so, which category, then logs the
   * click.
   */
  private void handleIntent(Intent intent, boolean newIntent) {
        mIsFromNtf = intent.getBooleanExtra(EXTRA_FROM_NTF,false);
        // A launch not from a notification clears the category, so the isFrom...Notify checks
        // answer for this launch only.
        mIsNtfId = 0;
        if (mIsFromNtf) {
            mIsNtfId = intent
                    .getIntExtra(EXTRA_NOTIFICATION_CATEGORY,0);
            // Each known category sends one real-time click event and two Firebase events.
            // Example: category 1017 logs "hint_new" and makes isFromHintNotify return true. An
            // unknown category logs nothing but is still stored in mIsNtfId.
            switch (mIsNtfId) {
                case 1016:
                    AnalyticsHelper.getInstance(sPlayerActivity).sendRealTimeEvents("fd_ntf", "energy_full", "click");
                    FirebaseAnalyticsHelper.getInstance(sPlayerActivity).sendNotifyEvent("notify_click", "energy_full", null);
                    FirebaseAnalyticsHelper.getInstance(sPlayerActivity).sendEvent("Notify_click_energy_full", "");
                    break;
                case 1017:
                    AnalyticsHelper.getInstance(sPlayerActivity).sendRealTimeEvents("fd_ntf", "hint_new", "click");
                    FirebaseAnalyticsHelper.getInstance(sPlayerActivity).sendNotifyEvent("notify_click", "hint_new", null);
                    FirebaseAnalyticsHelper.getInstance(sPlayerActivity).sendEvent("Notify_click_hint_new", "");
                    break;
                case 1020:
                    AnalyticsHelper.getInstance(sPlayerActivity).sendRealTimeEvents("fd_ntf", "clue", "click");
                    FirebaseAnalyticsHelper.getInstance(sPlayerActivity).sendNotifyEvent("notify_click", "clue", null);
                    FirebaseAnalyticsHelper.getInstance(sPlayerActivity).sendEvent("Notify_click_clue", "");
                    break;
                case 1018:
                    AnalyticsHelper.getInstance(sPlayerActivity).sendRealTimeEvents("fd_ntf", "new_chapter", "click");
                    FirebaseAnalyticsHelper.getInstance(sPlayerActivity).sendNotifyEvent("notify_click", "new_chapter", null);
                    FirebaseAnalyticsHelper.getInstance(sPlayerActivity).sendEvent("Notify_click_new_chapter", "");
                    break;
                case 1019:
                    AnalyticsHelper.getInstance(sPlayerActivity).sendRealTimeEvents("fd_ntf", "unlimited_energy", "click");
                    FirebaseAnalyticsHelper.getInstance(sPlayerActivity).sendNotifyEvent("notify_click", "unlimited_energy", null);
                    FirebaseAnalyticsHelper.getInstance(sPlayerActivity).sendEvent("Notify_click_unlimited_energy", "");
                    break;
                // The instant wake-up category also tells the Unity object "AdBridge" to run
                // OnInstantWakeInvoke and clears mWakeUpBackground.
                case 1022:
                    AnalyticsHelper.getInstance(sPlayerActivity).sendRealTimeEvents("fd_ntf", "instant_wakeup", "click");
                    FirebaseAnalyticsHelper.getInstance(sPlayerActivity).sendNotifyEvent("notify_click", "instant_wakeup", null);
                    FirebaseAnalyticsHelper.getInstance(sPlayerActivity).sendEvent("Notify_click_instant_wakeup", "");
                    UnityPlayer.UnitySendMessage("AdBridge", "OnInstantWakeInvoke", "");
                    mWakeUpBackground = false;
                    break;
            }
        }
    }

  /**
   * Each isFrom...Notify check compares the stored category with the one handleIntent's switch
   * uses for that notification.
   */
  public static boolean isFromClueNotify() {
        return mIsNtfId == 1020;
    }

  public static boolean isFromHintNotify() {
        return mIsNtfId == 1017;
    }

  public static boolean isFromNewChapterNotify() {
        return mIsNtfId == 1018;
    }

  public static boolean isFromUnlimitedEnergyNotify() {
        return mIsNtfId == 1019;
    }

  public static boolean isNewModeTest() {
    return false;
  }

  /**
   * True only when a last login time is recorded (above 0) and Utility.isSameDay says it is not
   * today. Example: no login recorded gives 0, which gives false.
   */
  public static boolean isNextDay() {
        SessionManager manager = SessionManager.getInstance(sPlayerActivity);
        long lastLoginTime = manager.getLastLoginTime();
        boolean lastLaunchIsYesterday = true;
        if (lastLoginTime <= 0) {
            lastLaunchIsYesterday = false;
        } else if (Utility.isSameDay(lastLoginTime, System.currentTimeMillis())) {
            lastLaunchIsYesterday = false;
        }
        return lastLaunchIsYesterday;
    }

  public static boolean isNotificationOn() {
    return PrefsHelper.getBoolean(sPlayerActivity, "is_notification_on", true);
  }

  /**
   * Measures elapsed time, not calendar days: from 86400 to 172800 seconds, both ends included.
   * Example: a first launch 30 hours ago gives 108000 seconds, so true; 0 means no first launch
   * was recorded yet.
   */
  public static boolean isSecondDay() {
      long firstLaunchTime = PrefsHelper.getLong(sPlayerActivity, "first_launch_time");
      if (firstLaunchTime == 0) {
          return false;
      }
      long diff = (System.currentTimeMillis() - firstLaunchTime) / 1000;
      return diff >= 86400 && diff <= 172800;
    }

  public static boolean isShowWelcomReward() {
    return mIsShowWelcomReward;
  }

  public static boolean isSuperBundleGuideShow() {
      return PrefsHelper.getBoolean(sPlayerActivity, "super_bundle_guide_show", false);
    }

  public static boolean isSuperiorBundleUnlocked() {
    return sPlayerActivity.mSuperiorBundlePurchased;
  }

  public static boolean isUserBehaviorLogEnable() {
    return UserBehaviorLog.isEnabled();
  }

  /**
   * On the first run it only records first_login as false and stores first_launch_time, which
   * isSecondDay reads. On later runs it calls getLoginRewardStars(true).
   */
  private void loadLoginReward() {
      boolean firstLogin = PrefsHelper.getBoolean(UnityPlayerActivity.this, "first_login", true);
      if(!firstLogin){
          getLoginRewardStars(true);
      }
      if (firstLogin) {
          PrefsHelper.putBoolean(UnityPlayerActivity.this, "first_login", false);
          PrefsHelper.putLong(UnityPlayerActivity.this,
                  "first_launch_time", System.currentTimeMillis());
      }
    }

  /**
   * Counts launches: each onCreate adds one to "appevent_active".
   */
  private void logAppEventActive() {
        int activeTimes = PrefsHelper.getInt(UnityPlayerActivity.this, "appevent_active", 0);
        activeTimes += 1;
        PrefsHelper.putInt(UnityPlayerActivity.this,"appevent_active",activeTimes);
    }

  /**
   * Sets sVerifyEnabled and posts the purchase to the UI thread. The product type sent is always
   * "inapp", whatever itemType holds.
   */
  public static void purchaseCoins(final String itemName, final String itemType) {
    sVerifyEnabled = true;
    runSafelyOnUiThread(new Runnable() {
      @Override
      public void run() {
          UnityPlayerActivity.purchaseInApp(sPlayerActivity, itemName, "inapp");
      }
    });
  }

  /**
   * Does the same as purchaseCoins, including the fixed "inapp" type.
   */
  public static void purchaseItem(final String itemName, final String itemType) {
    sVerifyEnabled = true;
    runSafelyOnUiThread(new Runnable() {
      @Override
      public void run() {
        UnityPlayerActivity.purchaseInApp(sPlayerActivity, itemName, "inapp");
      }
    });
  }

  /**
   * Skipped once onDestroy has ended the connection and cleared mBillingManager.
   */
  private void queryPurchases() {
      if (mBillingManager != null) {
          mBillingManager.queryPurchasesAsync();
      }
    }

  /**
   * Asks for the in-app ids listed by ProductCatalog.getInAppIds and merges the answer into
   * mProductDetailsMap.
   */
  private void querySkuDetails()
  {
    if (mBillingManager == null) {
      return;
    }
    mBillingManager.querySkuDetailsAsync("inapp", ProductCatalog.getInAppIds(),
          new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List list) {
              // Details are merged only when the response code is 0. Any other result leaves
              // the map as it was.
              if (billingResult.getResponseCode() == 0) {
                addProductDetails(list);
              }
            }
          });
    }

  public static void rateUs() {
    RateHelper.showRatingDialog(sPlayerActivity, true);
  }

  /**
   * Keeps only the highest level. Example: stored 5, a call with 3 leaves 5, a call with 7 stores
   * 7.
   */
  public static void recordCurrnetPlayLevel(int level) {
        if (level > PrefsHelper.getInt(sPlayerActivity, "cur_play_level",0))
            PrefsHelper.putInt(sPlayerActivity, "cur_play_level",level);
    }

  /**
   * Overwrites the stored value on every call, lower or higher.
   */
  public static void recordHearts(int hearts) {
        PrefsHelper.putInt(sPlayerActivity, "heart",hearts);
    }

  public static void recordLeftClueCount(int left) {
    PrefsHelper.putInt(sPlayerActivity, "left_clue_count",left);
  }

  public static void recordMaxLevelCount(int levels) {
        PrefsHelper.putInt(sPlayerActivity, "max_level", levels);
    }

  /**
   * Like recordCurrnetPlayLevel, the stored maximum only rises.
   */
  public static void recordMaxPassedLevel(int level) {
        int max = PrefsHelper.getInt(sPlayerActivity, "max_passed_level", 0);
        if (level > max)
            PrefsHelper.putInt(sPlayerActivity, "max_passed_level", level);
    }

  public static void recordNextChapterTitle(String title) {
      PrefsHelper.putString(sPlayerActivity, "next_chapter_title", title);
    }

  public static void recordWelcomRewardShow() {
    BadgerHelper.markWelcomeRewardShown(sPlayerActivity);
  }

  /**
   * The receiver is registered only on API 26 and above; below that, receiver stays null and
   * onDestroy skips unregistering.
   */
  private void registerInstReceiver() {
        if (Build.VERSION.SDK_INT >= 26) {
            IntentFilter intentFilter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
            intentFilter.addDataScheme("package");
            receiver = new PackageInstallReceiver();
            registerReceiver(receiver, intentFilter);
        }
    }

  public static void resetCurLevelRetryTimes() {
        PrefsHelper.putInt(sPlayerActivity, "level_failure_times", 0);
    }

  /**
   * Captures the activity at call time and drops the task if there is none. Exceptions thrown by
   * the task are printed and swallowed, so a failing call from the game does not crash the UI
   * thread.
   */
  protected static void runSafelyOnUiThread(final Runnable task) {
        Activity activity = sPlayerActivity;
        if (null == activity) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    task.run();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

  /**
   * The subject is the localized feedback title followed by "(brand model_release_version)", for
   * example "(brand model_12_1.0)".
   */
  public static void sendFeedback() {
        String subject = sPlayerActivity.getString(R.string.feedback_title, AppInfo.getAppName(sPlayerActivity));
        StringBuilder featureState = new StringBuilder();
        featureState.append("(")
                .append(Build.BRAND)
                .append(" ")
                .append(Build.MODEL)
                .append("_")
                .append(Build.VERSION.RELEASE)
                .append("_")
                .append(Utility.getAppVersionName(sPlayerActivity))
                .append(")");
        subject = subject + featureState.toString();
        Utility.sendEmailToOffical(UnityPlayerActivity.sPlayerActivity, subject);
    }

  /**
   * 1 turns notifications on; any other value turns them off.
   */
  public static void setIsNotificationOn(int switchValue) {
        PrefsHelper.putBoolean(sPlayerActivity, "is_notification_on", switchValue == 1);
    }

  public static void setSuperBundleGuideShow() {
        PrefsHelper.putBoolean(sPlayerActivity, "super_bundle_guide_show", true);
    }

  /**
   * The shared text combines the app name and a store URL built from this package's name, and is
   * offered through a chooser.
   */
  public static void shareApp()
  {
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        Resources res = sPlayerActivity.getResources();
        String text = res.getString(R.string.share_text, AppInfo.getAppName(AppContextHolder.get()),
                String.format("https://play.google.com/store/apps/details?id=%s", AppContextHolder.get().getPackageName()));
        shareIntent.putExtra(Intent.EXTRA_TEXT, text);
        shareIntent.setType("text/plain");
        sPlayerActivity.startActivity(Intent.createChooser(shareIntent, "Share via"));
    }

  public static void showToast(String text) {
    Toast.makeText(sPlayerActivity, text, Toast.LENGTH_SHORT).show();
  }

  /**
   * The server time only arrives through the callback; until then serverTimestampInSec keeps its
   * earlier value.
   */
  public static void syncTimestamp() {
    TimeSyncTask task = new TimeSyncTask(sPlayerActivity, new TimeSyncTask.Callback() {
        @Override
        public void onSynced(long timeInSec) {
            serverTimestampInSec = timeInSec;
            String gameObjectName  = "AdBridge(Clone)";
            String functionName = "OnTimestampSynced";
            String timeInStr = String.valueOf(timeInSec);
            // Unity gets the seconds as a decimal string on "AdBridge(Clone)".
            UnityPlayer.UnitySendMessage(gameObjectName, functionName, timeInStr);
        }
    });
    task.execute(new Void[0]);
  }

  /**
   * A parsed reply is passed whole to OnGiftCodeVerificationCallback as JSON text; a null reply
   * calls OnGiftCodeVerificationError with an empty string.
   */
  private void verifyCode(final String code) {
        BackgroundTask<Void, Object, JsonObject> task = new BackgroundTask<Void, Object, JsonObject>() {

            @Override
            protected JsonObject doInBackground(Void... voids) {
                return runRequest(voids);
            }

            @Override
            protected void onPostExecute(JsonObject jsonObject) {
                handleResult(jsonObject);
            }

            protected JsonObject runRequest(Void... voids) {
                return new CdKeyVerifyRequest(UnityPlayerActivity.this).send(code);
            }

            protected void handleResult(JsonObject json) {
                super.onPostExecute(json);
                if (json != null) {
                    String gameObjectName = "GiftCodeMonitor(Clone)";
                    String functionName = "OnGiftCodeVerificationCallback";
                    String response = json.toString();
                    UnityPlayer.UnitySendMessage(gameObjectName, functionName, response);
                } else {
                    String gameObjectName = "GiftCodeMonitor(Clone)";
                    String functionName = "OnGiftCodeVerificationError";
                    String response = "";
                    UnityPlayer.UnitySendMessage(gameObjectName, functionName, response);
                }
            }
        };
        task.execute(new Void[0]);
    }

  /**
   * Static entry for the game; it needs a live activity.
   */
  public static void verifyGiftCode(String code) {
        sPlayerActivity.verifyCode(code);
    }

  /**
   * ACTION_MULTIPLE key events go straight to the Unity player; the rest take normal dispatch,
   * which ends in the onKeyDown and onKeyUp forwarding below.
   */
  public boolean dispatchKeyEvent(KeyEvent event) {
    if (event.getAction() == KeyEvent.ACTION_MULTIPLE) {
      return this.mUnityPlayer.injectEvent(event);
    }
    return super.dispatchKeyEvent(event);
  }

  public BillingManager getBillingManager() {
        return mBillingManager;
    }

  /**
   * The ready flag is set first so purchase works, then product details are queried to fill the
   * map and owned purchases are queried.
   */
  public void notifyBillingManagerReady() {
        mBillingManagerIsReady = true;
        querySkuDetails();
        queryPurchases();
    }

  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    this.mUnityPlayer.configurationChanged(newConfig);
  }

  /**
   * requestWindowFeature must come before super.onCreate and setContentView, because Android
   * rejects window features once content is added. sPlayerActivity is set before handleIntent
   * because its analytics calls use it.
   */
  protected void onCreate(Bundle bundle) {
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    super.onCreate(bundle);
    getWindow().setFormat(PixelFormat.RGBX_8888);
    sPlayerActivity = this;
    // The check prevents registering twice with the event bus.
    if (!EventBusWrapper.getInstance().isRegistered(this)) {
        EventBusWrapper.getInstance().register(this);
    }
    mEventLogger = AppEventsLogger.newLogger(this);
    handleIntent(getIntent(), false);
    this.mUnityPlayer = new UnityPlayerForActivityOrService(this, this);
    setContentView(this.mUnityPlayer.getFrameLayout());
    this.mUnityPlayer.getFrameLayout().requestFocus();
    // Purchase flags are restored from preferences before billing starts, so the getters answer at
    // once.
    mRemoveAdsPurchased = MyApplication.instance.getPlayerPreferences()
                .getBoolean("iap_remove_ads_purchased", false);
    mSuperiorBundlePurchased = MyApplication.instance.getPlayerPreferences().getBoolean("iap_superior_bundle_purchased", false);
    mBillingUpdater = new PaymentManager(this);
    // BillingManager reports to mBillingUpdater.
    mBillingManager = new BillingManager(this, mBillingUpdater);

    // The launch event carries the total pack count built up by onPurchaseSuccess.
    String packCount = String.valueOf(MyApplication.instance.getPlayerPreferences().getInt("iap_pack_count",0));
    AnalyticsHelper.sendRealTimeEvents("launch", packCount, "");
    loadLoginReward();
    PrefsHelper.putBoolean(sPlayerActivity,"enable_show_ink_notify", true);
    PrefsHelper.putBoolean(sPlayerActivity,"enable_show_login_reward_notify", true);
    logAppEventActive();
    FirebaseAnalyticsHelper.getInstance(this);
    UserBehaviorLog.init();
    UserBehaviorLog.start();
    Utility.recordInstallTime();
    registerInstReceiver();
    mIsShowWelcomReward = BadgerHelper.shouldShowWelcomeReward(getApplicationContext());
    BadgerHelper.scheduleBadger(getApplicationContext(), mVerifyHandler);
  }

  /**
   * Clears the static reference so static entry points see no activity. The receiver is only
   * registered on API 26 and above, and errors from unregistering are ignored. Ending the billing
   * connection and nulling the manager make onResume and queryPurchases skip billing.
   */
  protected void onDestroy() {
    if (EventBusWrapper.getInstance().isRegistered(this)) {
        EventBusWrapper.getInstance().unregister(this);
    }
    mIsFromNtf = false;
    sPlayerActivity = null;
    this.mUnityPlayer.destroy();
    if(receiver != null){
        try{
            unregisterReceiver(receiver);
        }catch (Exception e){

        }
    }
    if (mBillingManager != null) {
        mBillingManager.endConnection();
        mBillingManager = null;
    }
    LevelBridge.destroy();
    super.onDestroy();
  }

  /**
   * A null event or an empty keyword is ignored. Otherwise each event overwrites the stored
   * keyword, is logged and is sent to the Unity object "Application(Clone)".
   */
  public void onEventMainThread(KeywordEvent event) {
        if (event == null) return;
        final String keyword = event.keyword;
        if (TextUtils.isEmpty(keyword)) return;
        MyApplication.instance.getPlayerPreferences().edit()
                .putString("SP_FIRST_LAUNCHER_KEYWORD",keyword).apply();
        final Bundle bundle = new Bundle();
        bundle.putString("keyword", keyword);
        FirebaseAnalyticsHelper.getInstance(sPlayerActivity).sendEvent("UserKeyword", bundle, "keyword", keyword);
        AnalyticsHelper.sendEvents("UserKeyword", keyword, "");
        UnityPlayer.UnitySendMessage("Application(Clone)", "OnReferKeywordReceived", keyword);
    }

  /**
   * Input is handled by the Unity player's frame layout instead of the activity.
   */
  public boolean onGenericMotionEvent(MotionEvent event) {
    return this.mUnityPlayer.getFrameLayout().onGenericMotionEvent(event);
  }

  public boolean onKeyDown(int keyCode, KeyEvent event) {
    return this.mUnityPlayer.getFrameLayout().onKeyDown(keyCode, event);
  }

  public boolean onKeyUp(int keyCode, KeyEvent event) {
    return this.mUnityPlayer.getFrameLayout().onKeyUp(keyCode, event);
  }

  /**
   * Low memory is reported to Unity as the Critical level.
   */
  public void onLowMemory() {
    super.onLowMemory();
    this.mUnityPlayer.onTrimMemory(UnityPlayerForActivityOrService.MemoryUsage.Critical);
  }

  /**
   * Unity sees the intent first, then notification state is updated, then a "fastone" URL is
   * forwarded.
   */
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    this.mUnityPlayer.newIntent(intent);
    handleIntent(intent, true);
    handleGameIntent(intent);
  }

  /**
   * The time of the last pause is saved as "last_play_time".
   */
  protected void onPause() {
    super.onPause();
    this.mUnityPlayer.onPause();
    mIsRunning = false;
    PrefsHelper.putLong(sPlayerActivity, "last_play_time", System.currentTimeMillis());
  }

  /**
   * The product "no_ads_unlimited_energy" also unlocks ad removal. Each success adds
   * ProductCatalog.getPackCount(sku) to the stored total. Example: a stored 3 plus a sku worth 2
   * stores 5.
   */
  @Override
  public void onPurchaseSuccess(String sku) {
      if (sku != null &&
                      sku.equals("no_ads_unlimited_energy")) {
          saveRemoveAds();
      }
      SharedPreferences prefs = MyApplication.instance.getPlayerPreferences();
      int packCount = ProductCatalog.getPackCount(sku);
      packCount += prefs.getInt("iap_pack_count", 0);
      prefs.edit().putInt("iap_pack_count", packCount).apply();
    }

  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    this.mUnityPlayer.permissionResponse(this, requestCode, permissions, grantResults);
  }

  /**
   * Owned purchases are queried again on each resume, but only while the connection state is 0; a
   * NullPointerException from the query is printed and ignored.
   */
  protected void onResume() {
    super.onResume();
    if (mBillingManager != null &&
            mBillingManager.getConnectionState() == 0) {
        try {
            mBillingManager.queryPurchasesAsync();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }
    this.mUnityPlayer.onResume();
    mIsRunning = true;
  }

  protected void onStart() {
    super.onStart();
    this.mUnityPlayer.onStart();
  }

  protected void onStop() {
    super.onStop();
    this.mUnityPlayer.onStop();
  }

  public boolean onTouchEvent(MotionEvent event) {
    return this.mUnityPlayer.getFrameLayout().onTouchEvent(event);
  }

  /**
   * Only the three running levels are forwarded; any other level reaches only the superclass.
   */
  public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        switch (level) {
            case TRIM_MEMORY_RUNNING_CRITICAL: {
                mUnityPlayer.onTrimMemory(UnityPlayerForActivityOrService.MemoryUsage.Critical);
                break;
            }
            case TRIM_MEMORY_RUNNING_LOW: {
                mUnityPlayer.onTrimMemory(UnityPlayerForActivityOrService.MemoryUsage.High);
                break;
            }
            case TRIM_MEMORY_RUNNING_MODERATE: {
                mUnityPlayer.onTrimMemory(UnityPlayerForActivityOrService.MemoryUsage.Medium);
                break;
            }
        }
    }

  public void onUnityPlayerQuitted() {}

  /**
   * When Unity unloads, the task is moved to the back instead of finishing the activity.
   */
  public void onUnityPlayerUnloaded() {
    moveTaskToBack(true);
  }

  public void onWindowFocusChanged(boolean hasFocus) {
    super.onWindowFocusChanged(hasFocus);
    this.mUnityPlayer.windowFocusChanged(hasFocus);
  }

  @TargetApi(23)
  public void requestPermissions(PermissionRequest request) {
    this.mUnityPlayer.addPermissionRequest(request);
  }

  /**
   * Sends the referrer once. The recorded flag is set only after a non-empty referrer was sent, so
   * an empty referrer lets a later event try again.
   */
  public void onEventMainThread(RfEvent event) {
      if(event == null) return;
      SharedPreferences preferences = MyApplication.instance.getPlayerPreferences();
      if(preferences.getBoolean("key_ss_rf_recorded", false)) return;
      String rf = SessionManager.getInstance(getApplicationContext()).getReferrer();
      if(TextUtils.isEmpty(rf)){
          return;
      }
      Bundle bundle=new Bundle();
      bundle.putString("rf", rf);
      FirebaseAnalyticsHelper.getInstance(sPlayerActivity).sendEvent("ss_rf", bundle);
      preferences.edit().putBoolean("key_ss_rf_recorded", true).apply();
    }

  /**
   * Updates the cached flag and the stored preference together, so the next onCreate restores the
   * same state.
   */
  public void saveRemoveAds() {
    mRemoveAdsPurchased = true;
    MyApplication.instance.getPlayerPreferences().edit()
            .putBoolean("iap_remove_ads_purchased", true).apply();
  }

  public void saveSuperiorBundlePurchased() {
    mSuperiorBundlePurchased = true;
    MyApplication.instance.getPlayerPreferences().edit().putBoolean("iap_superior_bundle_purchased",
    true).apply();
  }

  /**
   * Sends the version, product id and token to the server. The callback gets exactly one outcome
   * through this path or through mVerifyHandler's timeout.
   */
  public void verifyIap(final int version, final String productId, final String purchaseToken, final PaymentManager.VerificationCallback callback) {
        BackgroundTask<Void, Object, JsonObject> task
          = new BackgroundTask<Void, Object, JsonObject>() {
            @Override
            protected JsonObject doInBackground(Void... voids) {
                return runRequest(voids);
            }

            @Override
            protected void onPostExecute(JsonObject jsonObject) {
                handleResult(jsonObject);
            }

            protected JsonObject runRequest(Void... voids) {
                return new PurchaseRequest(UnityPlayerActivity.this)
                        .send(String.valueOf(version), productId, purchaseToken);
            }

            protected void handleResult(JsonObject json) {
                super.onPostExecute(json);
                int consumptionState = -1;
                if (json != null) {
                    try {
                        JsonObject data = json.getJsonObject("data");
                        consumptionState = data.getInt("consumptionState");
                    } catch (JsonException e) {
                        e.printStackTrace();
                    }
                }

                // A reply whose timeout message is gone came after onTimeout and is dropped;
                // otherwise it cancels that message. The mapping below is 0 to onVerified, -1
                // (no reply, or "data"/"consumptionState" unreadable) to onTimeout, and any other
                // value to onCheating with that value.
                if (!getVerifyHandler(UnityPlayerActivity.this).hasMessages(MSG_VERIFY_IAP_TIMEOUT, purchaseToken)) return;
                getVerifyHandler(UnityPlayerActivity.this).removeMessages(MSG_VERIFY_IAP_TIMEOUT, purchaseToken);
                if (null != callback) {
                    if (consumptionState == 0)
                        callback.onVerified(purchaseToken, consumptionState);
                    else if (consumptionState == -1)
                        callback.onTimeout(purchaseToken);
                    else {
                        callback.onCheating(purchaseToken, consumptionState);
                    }
                    // Clearing the listener after a verdict means a later timeout message for
                    // another token finds no listener and does nothing.
                    setVerifyListener(UnityPlayerActivity.this, null);
                }
            }
        };
        task.execute(new Void[0]);
        mVerifyListener = callback;
        Message msg = new Message();
        msg.what = UnityPlayerActivity.MSG_VERIFY_IAP_TIMEOUT;
        msg.obj = purchaseToken;
        // The timeout is armed after the request has started; the reply is handled on this
        // thread after verifyIap returns, so it finds this message unless onTimeout came first.
        mVerifyHandler.sendMessageDelayed(msg, REQ_VERIFY_IAP_TIMEOUT);
    }

    /**
     * Accessors below let nested code reach private state through a given activity.
     */
    static Handler getVerifyHandler(UnityPlayerActivity playerActivity) {
        return playerActivity.mVerifyHandler;
    }

    static PaymentManager.VerificationCallback getVerifyListener(UnityPlayerActivity playerActivity) {
        return playerActivity.mVerifyListener;
    }

    static void setLoadingConfig(UnityPlayerActivity playerActivity, boolean newState) {
        playerActivity.mLoadingConfig = newState;
    }

    static void setVerifyListener(UnityPlayerActivity playerActivity, PaymentManager.VerificationCallback callback) {
        playerActivity.mVerifyListener = callback;
    }

    static void applyProductDetails(UnityPlayerActivity playerActivity, List<ProductDetails> details) {
        playerActivity.addProductDetails(details);
    }

    static void fetchGips(UnityPlayerActivity playerActivity, String upg, String lvl,
                          String dad, String adf, String adi, String acp, String ack, String pmt, String pct, String lpl) {
        playerActivity.getGips(upg, lvl, dad, adf, adi, acp, ack, pmt, pct, lpl);
    }

    /**
     * Returns 0 when the network is unavailable.
     */
    public static int getLoginRewardStars(boolean checkTime) {
        int nextStars = 0;
        boolean networkAvailable = AppInfo.isNetworkAvailable(sPlayerActivity);
        if (!networkAvailable) return nextStars;
        SessionManager sm = SessionManager.getInstance(sPlayerActivity);
        long lastLoginTime = sm.getLastLoginTime();
        // lastLoginTime is in milliseconds. No stars are given within 7,200,000 ms (2 hours) of
        // it, unless it is 0 or less.
        if (System.currentTimeMillis() - lastLoginTime <= 7200000 && lastLoginTime > 0L)
            return nextStars;
        long lastLoginReward = PrefsHelper.getLong(sPlayerActivity, "last_login_reward");
        // A reward is given only when more than 600000 ms (10 minutes) have passed since
        // "last_login_reward". nextInt(2) returns 0 or 1, so the reward is 1 or 2 stars.
        if (System.currentTimeMillis() - lastLoginReward > 600000) {
            nextStars = 1 + new Random().nextInt(2);
        }
        return nextStars;
    }

  /**
   * Exposes the player created in onCreate; it is null before that.
   */
  public UnityPlayerForActivityOrService getUnityPlayerConnection() {
    return mUnityPlayer;
  }

 }
