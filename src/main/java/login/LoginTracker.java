/*
 * Records a login for the given activity through the shared session manager.
 */
package login;

import android.app.Activity;

import common.SessionManager;

public abstract class LoginTracker {
    public static void sendLogin(Activity activity) {
        SessionManager.getInstance(activity).recordLogin();
    }
}
