package com.pelveria.game.halloweeen.one;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

import eventbus.EventBusWrapper;

/**
 * Shared set-up: background tasks run at once on the calling thread, and the app's event bus
 * subscribers of one test do not outlive it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    @Before
    public void runTasksInline() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void unregisterSubscribers() {
        for (Object subscriber : new Object[]{MyApplication.instance, UnityPlayerActivity.sPlayerActivity}) {
            if (subscriber != null && EventBusWrapper.getInstance().isRegistered(subscriber)) {
                EventBusWrapper.getInstance().unregister(subscriber);
            }
        }
        UnityPlayerActivity.sPlayerActivity = null;
    }

    /** Runs what is queued on the main thread. */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The messages the game received, as the Unity stand-in logged them. */
    protected static List<String> unityMessages() {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            messages.add(item.msg);
        }
        return messages;
    }
}
