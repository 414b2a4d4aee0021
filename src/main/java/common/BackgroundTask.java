/*
 * Adds nothing to AsyncTask; subclasses supply the background work.
 */
package common;

import android.os.AsyncTask;

public abstract class BackgroundTask<P, G, R> extends AsyncTask<P, G, R> {
}
