/*
 * Reads the server time in doInBackground, then passes it to the callback in onPostExecute only
 * when it is a positive number of seconds.
 */
package timesync;

import android.content.Context;

import app.config.ServerTimeRequest;
import common.BackgroundTask;

/**
 * Asks the server for its time and hands on a real answer, in seconds.
 */
public class TimeSyncTask extends BackgroundTask<Void, Void, Long> {
    public interface Callback {
        void onSynced(long timeInSec);
    }

    private final Context context;
    private final Callback callback;

    public TimeSyncTask(Context context, Callback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    protected Long doInBackground(Void... voids) {
        return new ServerTimeRequest(context).send();
    }

    @Override
    protected void onPostExecute(Long timeInSec) {
        // An empty reply parses to -1, so a failed request never reaches the callback and the
        // earlier time stays.
        if (timeInSec != null && timeInSec > 0) {
            callback.onSynced(timeInSec);
        }
    }
}
