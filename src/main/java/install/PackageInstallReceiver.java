/*
 * Broadcast receiver that sends an install analytics event for each package broadcast that carries
 * data.
 */
package install;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pelveria.game.halloweeen.one.analytics.AnalyticsHelper;

/**
 * Reports a package added to the device to analytics.
 */
public class PackageInstallReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // An intent without data is ignored.
        if (intent.getData() != null) {
            // For a package URI the scheme-specific part is the package name, so package:com.x
            // reports com.x.
            AnalyticsHelper.sendEvents("install", intent.getData().getSchemeSpecificPart(), "");
        }
    }
}
