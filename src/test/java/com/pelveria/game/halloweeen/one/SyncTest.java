/*
 * Tests SyncService.syncAll through its three entry points: the scheduled SyncServiceJbS job, the
 * SyncService started service and a direct call. A local GameServer is started before each test
 * and stopped after it. assertSynced checks the four effects of one run. The server timestamp is
 * zeroed first, so a nonzero value shows that the time was fetched during the test.
 */
package com.pelveria.game.halloweeen.one;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Intent;
import android.os.Looper;

import com.pelveria.game.halloweeen.one.service.SyncService;
import com.pelveria.game.halloweeen.one.service.SyncServiceJbS;
import com.pelveria.game.halloweeen.one.util.Utility;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import app.config.LevelConfigRequest;
import app.rate.PrefsHelper;
import gameserver.GameServer;

public class SyncTest extends AppTestCase {
    private GameServer server;

    @Before
    public void startServer() throws Exception {
        server = new GameServer().start();
        // Static, so it would otherwise keep an earlier test's value.
        UnityPlayerActivity.serverTimestampInSec = 0;
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
    }

    /**
     * Counts the Analytics log lines that start with prefix.
     */
    private static long analytics(String prefix) {
        return ShadowLog.getLogsForTag("Analytics").stream().filter(l -> l.msg.startsWith(prefix)).count();
    }

    /** One syncAll: the online log, the level config and the server time fetched, the reach report. */
    private void assertSynced() {
        assertEquals(1, analytics("realtime online 0 1.0"));
        assertEquals(server.levelVersion, PrefsHelper.getString(MyApplication.instance, LevelConfigRequest.PREF_KEY_VERSION_ID));
        // A fetched server time lies within 5 seconds of the local clock.
        assertTrue(Math.abs(UnityPlayerActivity.serverTimestampInSec - System.currentTimeMillis() / 1000) < 5);
        assertEquals(1, analytics("reach"));
    }

    @Test
    public void scheduledJobRunsSyncAll() {
        // The job is already pending from app start; the first pending one must be the sync job,
        // with a 1 s minimum latency and a 60 s deadline.
        JobInfo job = MyApplication.instance.getSystemService(JobScheduler.class).getAllPendingJobs().get(0);
        assertEquals(8888, job.getId());
        assertEquals(SyncServiceJbS.class.getName(), job.getService().getClassName());
        assertEquals(1000, job.getMinLatencyMillis());
        assertEquals(60000, job.getMaxExecutionDelayMillis());
        // onStartJob returns false even though the work goes on; the later idle lets it finish.
        // Null parameters are accepted.
        assertFalse(Robolectric.buildService(SyncServiceJbS.class).create().get().onStartJob(null));
        idle();
        assertSynced();
    }

    @Test
    public void serviceRunsSyncAll() {
        SyncService service = Robolectric.buildService(SyncService.class, new Intent()).create().startCommand(0, 1).get();
        // The service handles its intent on its own looper, read from a field; idling that looper
        // runs the work, then the main looper delivers the replies.
        shadowOf((Looper) ReflectionHelpers.getField(service, "mServiceLooper")).idle();
        idle();
        assertSynced();
    }

    @Test
    public void onlineLogAtMostEveryTenMinutes() {
        SyncService.syncAll(MyApplication.instance);
        idle();
        UnityPlayerActivity.serverTimestampInSec = 0;
        // Within ten minutes a second run skips the online log and the time fetch but still
        // requests the level config.
        SyncService.syncAll(MyApplication.instance);
        idle();
        assertEquals(1, analytics("realtime online"));
        assertEquals(2, analytics("event LevelConfig Update request"));
        assertEquals(0, UnityPlayerActivity.serverTimestampInSec);

        // 600,001 ms is just over the 10-minute (600,000 ms) gap, so the third run logs again and
        // fetches the time.
        MyApplication.instance.getSharedPreferences("cash", 0).edit()
                .putLong("ONLINE_LOG_LAST_TIME", System.currentTimeMillis() - 600001).apply();
        SyncService.syncAll(MyApplication.instance);
        idle();
        assertEquals(2, analytics("realtime online"));
        assertTrue(UnityPlayerActivity.serverTimestampInSec > 0);
    }

    @Test
    public void isAppInstalled() {
        assertTrue(Utility.isAppInstalled(MyApplication.instance.getPackageName()));
        assertFalse(Utility.isAppInstalled("com.example.missing"));
    }
}
