/*
 * Puts the application into the static context holder for later lookups.
 */
package startup;

import android.app.Application;

import base.AppContextHolder;

public abstract class AppInit {
    public static void attach(Application application) {
        AppContextHolder.set(application);
    }
}
