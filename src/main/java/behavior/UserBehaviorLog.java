/*
 * A static flag that init turns off and start turns on; isEnabled reports it.
 */
package behavior;

import android.util.Log;

/**
 * The player's behaviour log; on once started.
 */
public abstract class UserBehaviorLog {
    private static boolean enabled;

    public static void init() {
        enabled = false;
    }

    public static void start() {
        enabled = true;
        // Logs once for each start call.
        Log.i("UserBehaviorLog", "start");
    }

    public static boolean isEnabled() {
        return enabled;
    }
}
