package sync;

import android.content.Context;

import com.pelveria.game.halloweeen.one.UnityPlayerActivity;

import app.config.LevelConfigRequest;
import common.BackgroundTask;
import helper.AppHelper;
import timesync.TimeSyncTask;

public abstract class SyncHelper {
    /**
     * Fetches the level config in the background, then calls back when a callback is given.
     */
    public static void sync(final Context context, final AppHelper.CompletionCallback callback) {
        new BackgroundTask<Void, Void, Object>() {
            @Override
            protected Object doInBackground(Void... voids) {
                return new LevelConfigRequest(context).send();
            }

            @Override
            protected void onPostExecute(Object result) {
                if (callback != null) callback.onComplete();
            }
        }.execute();
    }

    /**
     * After the online log, takes the server's time.
     */
    public static void syncAfterOnlineLog(Context context) {
        new TimeSyncTask(context, new TimeSyncTask.Callback() {
            @Override
            public void onSynced(long timeInSec) {
                UnityPlayerActivity.serverTimestampInSec = timeInSec;
            }
        }).execute();
    }
}
