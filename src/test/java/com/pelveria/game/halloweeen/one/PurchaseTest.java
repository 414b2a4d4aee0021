/*
 * Tests the game's in-app purchase flow against the stub BillingClient and, where verification is
 * involved, a local GameServer. start lists three products at $0.99 and launches the activity,
 * idling if asked so that the connection and price answers arrive; buy marks a product paid,
 * starts the purchase and idles so the billing answer and the verification run. Outcomes are read
 * from the payment messages sent to Unity, the iap_pack_count preference and what the stub store
 * still owns.
 */
package com.pelveria.game.halloweeen.one;

import static com.pelveria.game.halloweeen.one.UnityPlayerActivity.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;

import gameserver.GameServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PurchaseTest extends AppTestCase {
    static final String C = "coins_pack_small", NA = "no_ads_unlimited_energy", B = "superior_bundle";

    /**
     * With ready false the queued billing answers are never run, so the store stays unconnected.
     */
    static ActivityController<UnityPlayerActivity> start(boolean ready) {
        for (String id : new String[]{C, NA, B}) BillingClient.list(id, "$0.99");
        ActivityController<UnityPlayerActivity> screen = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        if (ready) idle();
        return screen;
    }

    /**
     * pay must come before purchaseCoins, since the flow uses up the paid mark when it starts.
     */
    static void buy(String id) {
        BillingClient.pay(id);
        purchaseCoins(id, "inapp");
        idle();
    }

    static int packs() {
        return MyApplication.instance.getPlayerPreferences().getInt("iap_pack_count", 0);
    }

    /** What the store owns now. */
    static List<Purchase> owned() {
        List<Purchase> owned = new ArrayList<>();
        // A throwaway client; queryPurchases answers on the main looper, so the list fills only
        // after idle.
        new BillingClient(null, null).queryPurchases((result, purchases) -> owned.addAll(purchases));
        idle();
        return owned;
    }

    /** What the game's payment controller received: "+id" for success, "-" for failure. */
    static String paid() {
        StringBuilder s = new StringBuilder();
        for (String m : unityMessages()) {
            // The regex keeps the text inside the parentheses: "PaymentSuccess(coins_pack_small)"
            // becomes "+coins_pack_small ".
            if (m.contains("PaymentSuccess(")) s.append('+').append(m.replaceAll(".*\\((.*)\\)", "$1")).append(' ');
            if (m.contains("PaymentFailure(")) s.append("- ");
        }
        // trim drops the last space; with no payment messages the result is "".
        return s.toString().trim();
    }

    @Test
    public void connectReadsPrices() {
        start(true);
        assertEquals("$0.99", getSkuPrice(C));
        // A product the store never listed has no price.
        assertNull(getSkuPrice("coins_pack_large"));
    }

    @Test
    public void coinPackIsConsumedAndSoldAgain() throws Exception {
        GameServer server = new GameServer().start();
        try {
            start(true);
            // Not paid, so the store answers cancelled and the game reports one failure.
            purchaseCoins(C, "inapp");
            idle();
            buy(C);
            buy(C);
            // The coin pack is consumed after each success, so the second buy is not refused as
            // already owned.
            assertEquals("- +" + C + " +" + C, paid());
            assertEquals(2, packs());
            assertEquals(2, ShadowLog.getLogsForTag("Analytics").stream().filter(i -> i.msg.contains("verification valid")).count());
            assertTrue(owned().isEmpty());
        } finally {
            server.stop();
        }
    }

    @Test
    public void keptProductStaysOwnedAndIsRestored() throws Exception {
        GameServer server = new GameServer().start();
        try {
            ActivityController<UnityPlayerActivity> screen = start(true);
            buy(NA);
            // Pausing and resuming must not grant the kept product a second time.
            screen.pause().resume();
            idle();
            buy(NA);
            // A second purchase of a product still owned fails.
            assertEquals("+" + NA + " -", paid());
            assertEquals(1, packs());
            assertEquals(1, owned().size());
            // With the local flag removed, a fresh launch must restore it from the store's owned
            // purchase.
            MyApplication.instance.getPlayerPreferences().edit().remove("iap_remove_ads_purchased").apply();
            screen.pause().stop().destroy();
            start(true);
            assertTrue(getRemoveAdsUnlocked());
        } finally {
            server.stop();
        }
    }

    @Test
    public void refusesWhenNotReadyOrUnknown() {
        // Not idled, so the store never connected and the purchase fails; an unlisted id fails
        // too.
        start(false);
        purchaseCoins(C, "inapp");
        idle();
        purchaseCoins("unknown", "inapp");
        assertEquals("- -", paid());
    }

    @Test
    public void cheatingFailsAndMakesTimeoutsFail() throws Exception {
        GameServer server = new GameServer().start();
        try {
            start(true);
            BillingClient.pay(B);
            purchaseCoins(B, "inapp");
            // the server's check no longer knows the paid purchase's token
            ((Map<?, ?>) storeState("issued")).clear();
            idle();
            // With the server down, verifying the second purchase cannot succeed either.
            server.stop();
            buy(NA);
            assertEquals("- -", paid());
            assertEquals(0, packs());
        } finally {
            server.stop();
        }
    }

    @Test
    public void timeoutGrantsOnce() {
        List<Runnable> held = new ArrayList<>();
        // Background tasks are held in this list instead of run, so verification waits until a
        // test runs them.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        start(true);
        // Tasks queued during launch come first; this index marks the purchase's task.
        int before = held.size();
        buy(C);
        assertEquals("", paid());
        // Advances 5 seconds of main-looper time before the held verification runs; afterwards
        // exactly one success and one pack must exist.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        held.get(before).run();
        idle();
        assertEquals("+" + C, paid());
        assertEquals(1, packs());
    }
}
