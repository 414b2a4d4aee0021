/*
 * Reads the install referrer kept by SessionManager, which is empty when none was kept.
 */
package app.referrer;

import android.content.Context;

import common.SessionManager;

public abstract class ReferrerUtil {
    public static String getReferrer(Context context) {
        return SessionManager.getInstance(context).getReferrer();
    }
}
