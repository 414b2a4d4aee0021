package base;

import android.content.Context;

/**
 * The application context, for code that has no context of its own; set by AppInit.attach.
 */
public abstract class AppContextHolder {
    private static Context context;

    public static Context get() {
        return context;
    }

    public static void set(Context appContext) {
        context = appContext;
    }
}
