package tracking;

import android.app.Application;
import android.util.Log;

/**
 * Install and session tracking. The tracking service is not rebuilt: start writes one log line.
 */
public class Tracker {
    private static final Tracker instance = new Tracker();

    public static Tracker getInstance() {
        return instance;
    }

    public void start(Application application) {
        Log.i("Tracker", "start " + application.getPackageName());
    }
}
