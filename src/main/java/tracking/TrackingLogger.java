package tracking;

import android.content.Context;
import android.util.Log;

/**
 * The tracking service is not rebuilt: each log writes one log line with what it would send.
 */
public abstract class TrackingLogger {
    public static void sendLog(Context context, String type, String id, String extraName, int value, String extraValue) {
        Log.i("Tracker", type + " " + id + " " + value + " " + extraName + "=" + extraValue);
    }
}
