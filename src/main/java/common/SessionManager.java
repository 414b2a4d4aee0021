package common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The player's logins, in milliseconds, and the kept install referrer.
 */
public class SessionManager {
    private final SharedPreferences prefs;

    private SessionManager(Context context) {
        prefs = context.getSharedPreferences("session", Context.MODE_PRIVATE);
    }

    public static SessionManager getInstance(Context context) {
        return new SessionManager(context);
    }

    /**
     * Records a login now; the one before it becomes the last login.
     */
    public void recordLogin() {
        prefs.edit().putLong("last_login_time", prefs.getLong("login_time", 0))
                .putLong("login_time", System.currentTimeMillis()).apply();
    }

    /**
     * The login before the current one, 0 when there was none.
     */
    public long getLastLoginTime() {
        return prefs.getLong("last_login_time", 0);
    }

    public String getReferrer() {
        return prefs.getString("referrer", "");
    }
}
