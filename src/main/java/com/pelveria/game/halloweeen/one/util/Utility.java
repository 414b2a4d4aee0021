/*
 * Static helpers for the game. They cover reading stored times and ids, time-of-day and same-day
 * checks, and package lookups. They also open store pages, compose support email and send tracking
 * logs. Most use either a passed Context or the one from AppContextHolder, and swallow exceptions
 * by printing them.
 */
package com.pelveria.game.halloweeen.one.util;

import base.AppContextHolder;

import helper.AppHelper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.Display;

import com.pelveria.game.halloweeen.one.MyApplication;
import com.pelveria.game.halloweeen.one.StringIds;
import com.pelveria.game.halloweeen.one.UnityPlayerActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import app.rate.PrefsHelper;
import app.rate.RateHelper;

import tracking.TrackingLogger;

public class Utility {
    public static final String APP_NAME = "cash";
    public static final String FUNC_SWITCH_RATING = "rate_us";
    public static final String KEY_SERVER_REFER_RECORDED = "key_ss_rf_recorded";
    public static final String SP_FIRST_LAUNCHER_KEYWORD = "SP_FIRST_LAUNCHER_KEYWORD";
    public static final String SP_FIRST_LAUNCHER_TIME = "SP_FIRST_LAUNCHER_TIME";
    public static final String SP_FIRST_TIME_INSTALL_LAUNCHER = "SP_FIRST_TIME_INSTALL_LAUNCHER";

    public static long GetLastQuitTime() {
        // Reads the same last_play_time key that recordInstallTime tests.
        return PrefsHelper.getLong(AppContextHolder.get(), "last_play_time");
    }

    /**
     * Returns the empty string when the package lookup fails.
     */
    public static String getAppVersionName(Context context) {
        String versionName = "";
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
            return versionName;
        }
    }

    /**
     * Computes the height taken by on-screen navigation keys as full display height minus usable
     * height, e.g. 2340 minus 2214 gives 126 pixels. The result is 0 when the reflective call
     * fails.
     */
    public static int getHasVirtualKeyHeight(Activity activity) {
        int realHeight = 0;
        int displayHeight;
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics realDisplayMetrics = new DisplayMetrics();
        try {
            // getRealMetrics is looked up by reflection
            Class.forName("android.view.Display").getMethod("getRealMetrics", DisplayMetrics.class).invoke(display, realDisplayMetrics);
            realHeight = realDisplayMetrics.heightPixels;
            displayHeight = activity.getWindowManager().getDefaultDisplay().getHeight();
        } catch (Exception e) {
            e.printStackTrace();
            return realHeight;
        }
        return realHeight - displayHeight;
    }

    public static int getHourInDay(long time) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(time);
        return cal.get(Calendar.HOUR_OF_DAY);
    }

    public static long getInstallTime() {
        // Falls back to the current time when no install time was stored, so callers see an
        // install of just now.
        return MyApplication.instance.getPlayerPreferences().getLong("install_time", System.currentTimeMillis());
    }

    public static int getUseId(Context context) {
        return PrefsHelper.getInt(context, "user_id", 0);
    }

    public static boolean isAppInstalled(String packageName) {
        return AppHelper.isAppInstalled(AppContextHolder.get(), packageName);
    }

    /**
     * Reports whether the named package is installed; a lookup failure is treated as not
     * installed.
     */
    public static boolean isFacebookExist(Context context) {
        PackageInfo packageInfo;
        try {
            packageInfo = context.getPackageManager().getPackageInfo("com.facebook.katana", 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            packageInfo = null;
        }
        return packageInfo != null;
    }

    public static boolean isFuncSwitchOn(String name) {
        return false;
    }

    public static boolean isGooglePlayExist(Context context) {
        PackageInfo packageInfo;
        try {
            packageInfo = context.getPackageManager().getPackageInfo("com.android.vending", 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            packageInfo = null;
        }
        return packageInfo != null;
    }

    /**
     * Checks whether the current hour lies in the half-open range from beginHour to endHour. When
     * endHour is below beginHour the range wraps, e.g. 22 to 6 accepts 23 and 3 but not 10. Equal
     * hours accept every hour.
     */
    public static boolean isHourInTimePeriod(int beginHour, int endHour) {
        int hourInDay = getHourInDay(System.currentTimeMillis());
        if (endHour > beginHour) {
            if (hourInDay < beginHour || hourInDay >= endHour) {
                return false;
            }
            return true;
        } else if (endHour < beginHour) {
            // the period wraps past midnight
            if (hourInDay >= beginHour && hourInDay < 24) {
                return true;
            }
            // In the wrapped case hours before endHour pass, so 5 is inside 22 to 6 while 6 is
            // not.
            if (hourInDay < 0 || hourInDay >= endHour) {
                return false;
            }
            return true;
        } else if (endHour != beginHour) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Compares yyyyMMdd strings in the default time zone, so two instants are the same day exactly
     * when their local calendar dates match; any formatting error yields false.
     */
    public static boolean isSameDay(long timestamp1, long timestamp2) {
        try {
            SimpleDateFormat shortFormatter = new SimpleDateFormat("yyyyMMdd");
            String date1 = shortFormatter.format(Long.valueOf(timestamp1));
            return date1.equals(shortFormatter.format(Long.valueOf(timestamp2)));
        } catch (Exception e) {
            return false;
        }
    }

    public static void logcat(String m) {
    }

    /**
     * Only the first address is used; an empty array throws inside the try and nothing is opened.
     * The chooser lets the user pick the mail app.
     */
    public static void sendEmail(Context context, String[] emailAddress, String subject) {
        try {
            Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
            emailIntent.setData(Uri.parse("mailto:" + Uri.encode(emailAddress[0])));
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
            context.startActivity(Intent.createChooser(emailIntent, context.getString(StringIds.sendEmailBy)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void sendEmailToOffical(Context context, String subject) {
        sendEmail(context, new String[]{"support@company.example"}, subject);
    }

    /**
     * A non-numeric extraValue, e.g. "abc", is sent as 0, while "12" is sent as 12.
     */
    public static void sendTrfMtLog(String mtId, String extraValue, String extraName1, String extraValue1) {
        int finalValue = 0;
        try {
            finalValue = Integer.valueOf(extraValue).intValue();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        TrackingLogger.sendLog(AppContextHolder.get(), "tr", mtId, extraName1, finalValue, extraValue1);
    }

    /**
     * Tries the store app's browser activity first, then any browsable handler. The method returns
     * true whenever it returns, because a failure in the fallback throws instead.
     */
    public static boolean openInMarketWithUrl(String googlePlayUrl) {
        Intent i;
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(googlePlayUrl));
            intent.setClassName("com.android.vending", "com.android.vending.AssetBrowserActivity");
            intent.setData(Uri.parse(googlePlayUrl));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            AppContextHolder.get().startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            i = new Intent(Intent.ACTION_VIEW);
            i.addCategory(Intent.CATEGORY_BROWSABLE);
            i.setData(Uri.parse(googlePlayUrl));
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            AppContextHolder.get().startActivity(i);
        }
        return true;
    }

    public static boolean ratingUsOnTrigger() {
        if (isFuncSwitchOn(FUNC_SWITCH_RATING)) {
            return RateHelper.showRatingOnTrigger(UnityPlayerActivity.sPlayerActivity);
        }
        return false;
    }

    /**
     * The install time is written only while last_play_time, which onPause writes through
     * PrefsHelper, is still 0, so later calls leave the first value in place.
     */
    public static void recordInstallTime() {
        SharedPreferences prefs = MyApplication.instance.getPlayerPreferences();
        if (PrefsHelper.getLong(MyApplication.instance, "last_play_time") == 0) {
            prefs.edit().putLong("install_time", System.currentTimeMillis()).apply();
        }
    }

    public static void trackTrVideoAdClickLog(String functionName, String adProvider, String extraName1, String extraValue1) {
    }

    /**
     * An explicit store activity is tried first; on any failure the implicit market intent in
     * downloadApkFromMarket is used.
     */
    public static void downloadApkFromGp(Context context, String appPackageName) {
        String googlePlayUrl = "market://details?id=" + appPackageName;
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(googlePlayUrl));
            intent.setClassName("com.android.vending", "com.android.vending.AssetBrowserActivity");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            downloadApkFromMarket(context, appPackageName);
        }
    }

    /**
     * Any failure to open a handler is printed and otherwise ignored.
     */
    public static void downloadApkFromMarket(Context context, String appPackageName) {
        String googlePlayUrl = "market://details?id=" + appPackageName;
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(googlePlayUrl));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
