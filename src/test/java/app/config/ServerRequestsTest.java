/*
 * Tests the game's server requests against a local game server that accepts the gift code GIFT1,
 * started before and stopped after each test. Stopping it mid-test makes requests fail, which
 * exposes the fallbacks: cached configs, cached level data, an unchanged server time and error
 * callbacks to the game.
 */
package app.config;

import static com.pelveria.game.halloweeen.one.UnityPlayerActivity.serverTimestampInSec;
import static org.junit.Assert.*;

import com.pelveria.game.halloweeen.one.AppTestCase;
import com.pelveria.game.halloweeen.one.UnityPlayerActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

import app.http.Response;
import app.rate.PrefsHelper;
import gameserver.GameServer;

public class ServerRequestsTest extends AppTestCase {
    private final GameServer server = new GameServer("GIFT1");
    private UnityPlayerActivity activity;

    @Before
    public void start() throws Exception {
        activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        server.start();
    }

    @After
    public void stop() throws Exception {
        server.stop();
    }

    /** Asks for the config as the game does; gives the lvl of the config it got back. */
    private static String lvl(String lvl, String disableSyncReq) throws Exception {
        // Only the level and the disable flag vary. idle then runs what the fetch queued, so the
        // next call sees its result.
        String config = UnityPlayerActivity.getConfigString("u", lvl, "d", "f", "i", "c", "k", "p", "t", "l", disableSyncReq);
        idle();
        return config == null ? null : new JSONObject(config).getString("lvl");
    }

    @Test
    public void configFetchedOnceForZeroAndAgainForOtherValues() throws Exception {
        // With no cache, the first call returns null while it fetches level 1. Flag 0 fetches only
        // once, so the second call returns 1 and fetches nothing. Flag 1 fetches level 3 while
        // still returning 1, and the fourth call returns 3.
        assertNull(lvl("1", "0"));
        assertEquals("1", lvl("2", "0"));
        assertEquals("1", lvl("3", "1"));
        assertEquals("3", lvl("4", "0"));
    }

    @Test
    public void failedConfigFetchAllowsAnotherAndRequestFallsBackToCache() throws Exception {
        // A failed fetch does not use up the single flag-0 fetch, so the call for level 2 still
        // fetches. With the server down again, the result request answers from the body cached by
        // that fetch.
        server.stop();
        assertNull(lvl("1", "0"));
        server.start();
        lvl("2", "0");
        assertEquals("2", lvl("3", "0"));
        server.stop();
        String cached = new RemoteResultRequest(activity).send("lvl", "4").getBody();
        assertEquals("2", new JSONObject(cached).getJSONObject("config").getString("lvl"));
    }

    @Test
    public void levelConfigStoresVersionSendsItAndAnswersFromCacheWhenUnchanged() throws Exception {
        // The first answer wraps the data and stores its version id. The second request sends that
        // id and gets back the stored data object itself.
        JSONObject fresh = new LevelConfigRequest(activity).send();
        assertEquals("1", fresh.getJSONObject("data").getString("vid"));
        assertEquals("1", PrefsHelper.getString(activity, LevelConfigRequest.PREF_KEY_VERSION_ID));
        assertEquals("{\"vid\":\"1\",\"maxl\":\"194\"}", new LevelConfigRequest(activity).send().toString());
    }

    @Test
    public void serverTimeSyncedAndToldToGameOnlyOnAnswer() throws Exception {
        // A failed sync keeps the time from the first sync and sends the game nothing, so exactly
        // one message carries that time.
        serverTimestampInSec = 0;
        UnityPlayerActivity.syncTimestamp();
        idle();
        assertTrue(Math.abs(System.currentTimeMillis() / 1000 - serverTimestampInSec) < 60);
        server.stop();
        UnityPlayerActivity.syncTimestamp();
        idle();
        assertEquals(List.of("AdBridge(Clone).OnTimestampSynced(" + serverTimestampInSec + ")"), unityMessages());
    }

    @Test
    public void giftCodeAnswersKnownRefusedAndNoAnswer() throws Exception {
        // Messages arrive in call order: result 1 for the known code, 0 for an unknown one, and
        // Error with no argument when the server is down.
        UnityPlayerActivity.verifyGiftCode("GIFT1");
        UnityPlayerActivity.verifyGiftCode("NOPE");
        idle();
        server.stop();
        UnityPlayerActivity.verifyGiftCode("GIFT1");
        idle();
        String monitor = "GiftCodeMonitor(Clone).OnGiftCodeVerification";
        assertEquals(List.of(monitor + "Callback({\"result\":1,\"cdkey\":\"GIFT1\"})",
                monitor + "Callback({\"result\":0,\"cdkey\":\"NOPE\"})", monitor + "Error()"), unityMessages());
    }

    @Test
    public void deviceHeaderSentWithConfigAndLevelRequests() {
        String info = DeviceInfo.getEncodedDeviceInfo(activity);
        assertNotEquals("null", info);
        new RemoteResultRequest(activity).send();
        assertTrue(server.lastHeaders.containsValue(info));
        // Clearing the headers makes the second check depend on the level request alone.
        server.lastHeaders = null;
        new LevelConfigRequest(activity).send();
        assertTrue(server.lastHeaders.containsValue(info));
    }

    @Test
    public void emptyBodyParsesToNothing() {
        // An empty body gives null for the three JSON requests and -1 for the time request, which
        // the time sync ignores.
        Response empty = new Response("");
        assertNull(new RemoteResultRequest(activity).parseResponse(empty, "id"));
        assertNull(new LevelConfigRequest(activity).parseResponse(empty, "id"));
        assertNull(new CdKeyVerifyRequest(activity).parseResponse(empty, "id"));
        assertEquals(-1L, (long) new ServerTimeRequest(activity).parseResponse(empty, "id"));
    }
}
