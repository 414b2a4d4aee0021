// Stand-in for the Facebook app events logger (the service is not rebuilt): newLogger(Context)
// makes one, logEvent(name) writes the event as one log line.
package com.facebook.appevents;

import android.content.Context;
import android.util.Log;

public class AppEventsLogger {
    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logEvent(String eventName) {
        Log.i("AppEvents", eventName);
    }
}
