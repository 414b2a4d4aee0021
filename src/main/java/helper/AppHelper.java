/*
 * Checks whether a package is installed, and sends the online analytics event before calling back.
 */
package helper;

import android.content.Context;
import android.content.pm.PackageManager;

import com.pelveria.game.halloweeen.one.analytics.AnalyticsHelper;
import com.pelveria.game.halloweeen.one.util.Utility;

public abstract class AppHelper {
    public interface CompletionCallback {
        void onComplete();
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            // A successful lookup means the package is installed; NameNotFoundException below
            // means it is not.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Sends the online log to analytics, then calls back.
     */
    public static void sendOnlineLog(Context context, CompletionCallback callback) {
        // The user id goes in as the action and the version name as the label.
        AnalyticsHelper.sendRealTimeEvents("online", String.valueOf(Utility.getUseId(context)),
                Utility.getAppVersionName(context));
        // The callback runs on the calling thread right after the log call returns, so it must not
        // be null.
        callback.onComplete();
    }
}
