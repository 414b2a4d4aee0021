/*
 * Gathers identity and connection facts: the user id and version name through Utility, Android's
 * secure id, and the type of the active network.
 */
package app.device;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import com.pelveria.game.halloweeen.one.util.Utility;

public abstract class IdentityUtil {
    /**
     * The advertising id service can't be had here, so there is none.
     */
    public static String getDeviceId(Context context) {
        return null;
    }

    public static String getUserId(Context context) {
        // Whatever Utility returns is turned into text through String.valueOf.
        return String.valueOf(Utility.getUseId(context));
    }

    public static String getAppVersion(Context context) {
        return Utility.getAppVersionName(context);
    }

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getNetworkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // A missing manager, no active network, or a network that is not connected each give none;
        // otherwise the system's type name, such as WIFI or MOBILE, is returned.
        return info == null || !info.isConnected() ? "none" : info.getTypeName();
    }
}
