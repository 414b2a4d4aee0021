// Stand-in for the Facebook app events logger (obfuscated names as called; the service is not
// rebuilt): e(Context) makes one, c(name) writes the event as one log line.
package com.facebook.appevents;

import android.content.Context;
import android.util.Log;

public class o_2 {
    public static o_2 e(Context context) {
        return new o_2();
    }

    public void c(String eventName) {
        Log.i("AppEvents", eventName);
    }
}
