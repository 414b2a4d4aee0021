package rate;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Counts launches and sets the rating trigger at the third one. A rating stores a count above 100,
 * after which it never triggers again.
 */
public class RateManager {
    private static final int TRIGGER_AT = 3;
    private final SharedPreferences prefs;

    public RateManager(Context context) {
        prefs = context.getSharedPreferences("rate", Context.MODE_PRIVATE);
    }

    public void show() {
        int times = prefs.getInt("trigger_event_times", 0);
        if (times > 100) {
            return;
        }
        times++;
        SharedPreferences.Editor editor = prefs.edit().putInt("trigger_event_times", times);
        if (times == TRIGGER_AT) {
            editor.putBoolean("show_rating_on_trigger", true);
        }
        editor.apply();
    }
}
