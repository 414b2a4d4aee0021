/*
 * Static wrappers around the app's default SharedPreferences. Each getter returns the supplied
 * default when the key is absent; getLong uses 0 and getString uses an empty string. Each setter
 * writes with apply(), so the write completes asynchronously. getString also reports read failures
 * to analytics.
 */
package app.rate;

import android.content.Context;
import android.preference.PreferenceManager;

import com.pelveria.game.halloweeen.one.analytics.AnalyticsHelper;

public abstract class PrefsHelper {

    public static boolean getBoolean(Context context, String key, boolean value) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, value);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean(key, value).apply();
    }

    public static int getInt(Context context, String key, int value) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(key, value);
    }

    public static void putInt(Context context, String key, int value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(key, value).apply();
    }

    public static float getFloat(Context context, String key, float value) {
        return PreferenceManager.getDefaultSharedPreferences(context).getFloat(key, value);
    }

    public static void putFloat(Context context, String key, float value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putFloat(key, value).apply();
    }

    public static long getLong(Context context, String key) {
        return PreferenceManager.getDefaultSharedPreferences(context).getLong(key, 0);
    }

    public static void putLong(Context context, String key, long value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putLong(key, value).apply();
    }

    /**
     * Returns the stored string, or an empty string when the key is absent. If the read throws,
     * for example because a value of another type is stored under this key, the method tries to
     * read that value as an int into bug; bug stays -1 if that read also fails. It then sends an
     * "sp_bug" event with the key and that number, and returns null. Callers can therefore receive
     * null as well as an empty string.
     */
    public static String getString(Context context, String key) {
        int bug = -1;
        try {
            return PreferenceManager.getDefaultSharedPreferences(context).getString(key, "");
        } catch (Exception e) {
            try {
                bug = PreferenceManager.getDefaultSharedPreferences(context).getInt(key, -1);
            } catch (Exception e1) {

            }
            AnalyticsHelper.getInstance(context).sendEvent(
                    "sp_bug", key, String.valueOf(bug));
        }

        return null;
    }

    public static void putString(Context context, String key, String value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).apply();
    }

    public static String levelVersionTimeKey = "lvl_version_time";
}
