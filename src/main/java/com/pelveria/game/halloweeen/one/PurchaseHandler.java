/*
 * Turns Play Billing updates into PaymentSuccess or PaymentFailure messages for a Unity object.
 * Each purchase is routed by its first product id: ids in SkuList.getRestorableSkus go to
 * verifyConsumablePurchase, which records tokens in player prefs and acknowledges them, and the
 * rest go to verifyPurchase, which maps token to sku in skuByToken and requests a consume whose
 * result arrives in onConsumeFinished. When UnityPlayerActivity.sVerifyEnabled is set, both paths
 * first ask the activity to verify the token and react to the verified, timeout or cheating
 * callback. The restoring flag decides which successes are forwarded and is cleared by any
 * failure.
 */
package com.pelveria.game.halloweeen.one;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.android.billingclient.api.Purchase;
import com.pelveria.game.halloweeen.one.analytics.AnalyticsHelper;
import com.pelveria.game.halloweeen.one.billing.SkuList;
import com.pelveria.game.halloweeen.one.billing.client.BillingCallback;
import com.pelveria.game.halloweeen.one.billing.client.BillingManager;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PurchaseHandler implements BillingManager.BillingUpdatesListener {

    /**
     * The callback through which the BillingManager is reached with getBillingManager and which
     * receives onPurchaseSuccess.
     */
    private BillingCallback billingManager;
    /**
     * True from startRestore until stopRestore; while set, restorable skus are forwarded to Unity
     * and an empty update counts as a failure.
     */
    private boolean restoring;
    /**
     * Filled only by verifyPurchase before it requests a consume, so onConsumeFinished can map the
     * token back to its sku; null until the first non-restorable purchase.
     */
    private HashMap<String, String> skuByToken;
    /**
     * Set by any onCheating and cleared by any onVerified; while true, a verification timeout
     * fails every later purchase, not only the one that cheated.
     */
    private boolean cheatDetected;
    /**
     * Tokens already sent for verification by this instance, kept only in memory and never
     * cleared, so repeated updates do not verify one token twice.
     */
    private ArrayList<String> pendingTokens;
    /**
     * Copy of the iap_consumed_tokens preference, loaded on first use, so a restorable token's
     * state survives app restarts.
     */
    private Set<String> consumedTokens;

    public PurchaseHandler(BillingCallback billingManager) {
        this.billingManager = billingManager;
    }

    @Override
    public void onBillingClientSetupFinished() {
        billingManager.notifyBillingManagerReady();
    }

    @Override
    public void onConsumeFinished(final String token, int responseCode) {
        // 0 is the OK response code of the billing client
        if (responseCode == 0 && skuByToken != null) {
            final String skuId = skuByToken.get(token);
            // Null means verifyPurchase never recorded a sku for this token, which is reported as
            // a failure.
            if (skuId == null) {
                sendPaymentFailure();
            } else {
                completePurchase(skuId);
            }
        } else {
            sendPaymentFailure();
        }
    }

    @Override
    public void onPurchaseFailed() {
        sendPaymentFailure();
    }

    @Override
    public void onPurchasesUpdated(List<Purchase> list) {
        if (list == null || list.size() == 0) {
            // An empty update is reported only during a restore, so a restore that finds nothing
            // still ends and answers Unity.
            if (restoring) {
                sendPaymentFailure();
            }
            return;
        }
        for (Purchase purchase : list) {
            if (purchase.getProducts() == null
                    || purchase.getProducts().size() == 0) {
                continue;
            }

            // Only the first product id is used; a multi-product purchase is handled as that
            // single sku.
            String sku = purchase.getProducts().get(0);
            String token = purchase.getPurchaseToken();
            String payload = purchase.getOrderId();
            if (SkuList.getRestorableSkus().contains(sku)) {
                verifyConsumablePurchase(sku, token, payload);
            } else {
                verifyPurchase(sku, token, payload);
            }
        }
    }

    public void startRestore() {
        restoring = true;
    }

    public void stopRestore() {
        restoring = false;
    }

    private void completePurchase(String skuId) {
        notifyPaymentSuccess(skuId);
        billingManager.onPurchaseSuccess(skuId);
    }

    private void notifyPaymentSuccess(String skuId) {
        boolean valid = false;
        // Restorable skus reach Unity and analytics only during a restore, others always do;
        // onPurchaseSuccess is called by completePurchase either way. A restorable success also
        // ends the restore, so with verification off a second restorable purchase in the same
        // update is not forwarded.
        if (restoring) {
            valid = true;
        } else {
            if (!SkuList.getRestorableSkus().contains(skuId)) {
                valid = true;
            }
        }
        if (valid) {
            AnalyticsHelper.sendRealTimeEvents("pay", skuId, "consume");
            UnityPlayer.UnitySendMessage("GameMaster(Clone)/PaymentController", "PaymentSuccess",
                    skuId);
        }
        if (SkuList.getRestorableSkus().contains(skuId)) {
            stopRestore();
        }
    }

    public void sendPaymentFailure() {
        UnityPlayer.UnitySendMessage("GameMaster(Clone)/PaymentController", "PaymentFailure", "");
        // Ending the restore here means one failure stops later restorable successes from reaching
        // Unity.
        stopRestore();
    }

    private void verifyConsumablePurchase(final String sku, final String token, final String payload) {
        // With verification off, success is immediate and the token is neither recorded nor
        // acknowledged.
        if (!UnityPlayerActivity.sVerifyEnabled) {
            completePurchase(sku);
            return;
        }
        SharedPreferences sharedPreferences = MyApplication.instance.getPlayerPrefs();
        // Loads the stored set once; on later calls a token already present returns with no
        // callback and no Unity message.
        if (null == consumedTokens) {
            // the set returned by SharedPreferences must not be modified, so work on a copy
            consumedTokens = new HashSet<String>(sharedPreferences.getStringSet("iap_consumed_tokens", new HashSet<String>()));
        } else {
            if (consumedTokens.contains(token)) {
                return;
            }
        }
        consumedTokens.add(token);
        // Stored before verification starts, so the token counts as handled even if no callback
        // ever arrives.
        sharedPreferences.edit().putStringSet("iap_consumed_tokens", new HashSet<String>(consumedTokens)).apply();
        AnalyticsHelper.sendRealTimeEvents("verification", "check", sku + '@' + token + '@' + payload);
        UnityPlayerActivity.sPlayerActivity.verifyIap(2, sku, token, new IapVerifyCallback() {
            @Override
            public void onVerified(String token, int cost) {
                // Restorable purchases are acknowledged, not consumed, on every outcome.
                billingManager.getBillingManager().acknowledge(token);
                completePurchase(sku);
                AnalyticsHelper.sendRealTimeEvents("verification", "valid",
                        sku + '@' + token + '@' + payload + '@' + cost);
                cheatDetected = false;
            }

            @Override
            public void onTimeout(String token) {
                // A timeout counts as success unless cheating was seen before or the order id is
                // non-empty and does not begin with GPA; an empty order id therefore succeeds.
                if (cheatDetected || (!TextUtils.isEmpty(payload) && !payload.startsWith("GPA"))) {
                    sendPaymentFailure();
                    AnalyticsHelper.sendRealTimeEvents("verification", "timeout_as_fail",
                            sku + '@' + token + '@' + payload);
                } else {
                    completePurchase(sku);
                    AnalyticsHelper.sendRealTimeEvents("verification", "timeout_as_succ",
                            sku + '@' + token + '@' + payload);
                }
                billingManager.getBillingManager().acknowledge(token);
            }

            @Override
            public void onCheating(String token, int cost) {
                billingManager.getBillingManager().acknowledge(token);
                sendPaymentFailure();
                cheatDetected = true;
                AnalyticsHelper.sendRealTimeEvents("verification", "cheating",
                        sku + '@' + token + '@' + payload + '@' + cost);
            }
        });
    }

    /**
     * Success reaches Unity only later, through onConsumeFinished, once the consume for a token
     * stored in skuByToken returns response code 0.
     */
    public void verifyPurchase(final String sku, final String token, final String payload) {
        if (skuByToken == null) {
            skuByToken = new HashMap<>();
        }

        if (!UnityPlayerActivity.sVerifyEnabled) {
            skuByToken.put(token, sku);
            billingManager.getBillingManager().consume(token);
            return;
        }

        if (null == pendingTokens) {
            pendingTokens = new ArrayList<>();
        } else {
            if (pendingTokens.contains(token)) {
                return;
            }
        }
        pendingTokens.add(token);
        AnalyticsHelper.sendRealTimeEvents("verification", "check", sku + '@' + token + '@' + payload);
        UnityPlayerActivity.sPlayerActivity.verifyIap(1, sku, token, new IapVerifyCallback() {
            @Override
            public void onVerified(String token, int cost) {
                // The sku must be stored before consume so the consume result can be matched to
                // it.
                skuByToken.put(token, sku);
                billingManager.getBillingManager().consume(token);
                AnalyticsHelper.sendRealTimeEvents("verification", "valid",
                        sku + '@' + token + '@' + payload + '@' + cost);
                cheatDetected = false;
            }

            @Override
            public void onTimeout(String token) {
                // Same timeout rule as for restorable skus; on failure the token is still consumed
                // but no sku is recorded, so a consume result for it in onConsumeFinished maps to
                // failure.
                if (cheatDetected || (!TextUtils.isEmpty(payload) && !payload.startsWith("GPA"))) {
                    billingManager.getBillingManager().consume(token);
                    sendPaymentFailure();
                    AnalyticsHelper.sendRealTimeEvents("verification", "timeout_as_fail",
                            sku + '@' + token + '@' + payload);
                } else {
                    skuByToken.put(token, sku);
                    billingManager.getBillingManager().consume(token);
                    AnalyticsHelper.sendRealTimeEvents("verification", "timeout_as_succ",
                            sku + '@' + token + '@' + payload);
                }
            }

            @Override
            public void onCheating(String token, int cost) {
                // Consumed without recording a sku, so the purchase is used up yet never reported
                // as a success.
                billingManager.getBillingManager().consume(token);
                sendPaymentFailure();
                AnalyticsHelper.sendRealTimeEvents("verification", "cheating",
                        sku + '@' + token + '@' + payload + '@' + cost);
                cheatDetected = true;
            }
        });
    }

    /**
     * Results of verifyIap; every method gets the token back, and onVerified and onCheating also
     * get a cost that is only logged here.
     */
    public interface IapVerifyCallback {
        void onVerified(String token, int cost);
        void onTimeout(String token);
        void onCheating(String token, int cost);
    }
}
