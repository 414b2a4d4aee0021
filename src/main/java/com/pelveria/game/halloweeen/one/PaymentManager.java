package com.pelveria.game.halloweeen.one;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.android.billingclient.api.Purchase;
import com.pelveria.game.halloweeen.one.analytics.AnalyticsHelper;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import products.ProductIds;
import billing.BillingHelper;
import billing.BillingManagerListener;

/**
 * Connects billing purchase updates to the Unity game, with optional server verification.
 * onPurchasesUpdated sends consumables to verifyAndConsume, which records tokens in a persisted
 * set and grants on verification. Other products go to queueUnverified, which maps token to
 * product in pendingProducts and asks the billing manager to finish the token. onConsumed later
 * looks up that mapping. Results reach Unity as messages to PaymentController. A failure always
 * clears paymentBlocked.
 */
public class PaymentManager implements BillingHelper.Listener {
  /**
   * Tokens already sent for verification by queueUnverified, kept in memory only, so a repeated
   * update does not start a second check.
   */
  private ArrayList pendingTokens;
  /**
   * Loaded lazily from the iap_consumed_tokens preference and written back after each addition.
   */
  private Set consumedTokens;
  /**
   * Maps purchase token to product id. It is filled before finishUnverified and read by
   * onConsumed.
   */
  private HashMap pendingProducts;
  private BillingManagerListener billingListener;
  /**
   * Set by blockPayments and cleared by unblockPayments, by any failure, and by a consumable
   * success.
   */
  private boolean paymentBlocked;
  /**
   * Outcome of the latest verification: true after onCheating, false after onVerified. While true,
   * a timeout counts as a failure.
   */
  private boolean verificationFailed;

  public PaymentManager(BillingManagerListener bm) {
    this.billingListener = bm;
  }

  @Override public void onBillingReady() {
    billingListener.notifyBillingManagerReady();
  }

  @Override public void onPurchasesUpdated(List purchases) {
    // An empty update reports failure only while payments are blocked.
    if (purchases == null || purchases.size() == 0) {
      if (paymentBlocked) notifyPaymentFailure();
      return;
    }

    for (Object o : purchases) {
      Purchase p = (Purchase) o;
      // Purchases with no product are skipped, and only the first product of each purchase is
      // used.
      if (p.getProducts() == null || p.getProducts().size() == 0) continue;

      String sku = p.getProducts().get(0);
      String token = p.getPurchaseToken();

      if (ProductIds.consumables().contains(sku)) {
        verifyAndConsume(sku, token, p.getOrderId());
      } else {
        queueUnverified(sku, token, p.getOrderId());
      }
    }
  }

  private void verifyAndConsume(final String productId, final String purchaseToken, final String orderId) {
    // With verification off, the purchase is granted at once and its token is not recorded.
    if (!UnityPlayerActivity.sVerifyEnabled) {
      finishPurchase(productId);
      return;
    }

    SharedPreferences prefs = MyApplication.instance.getPlayerPreferences();

    if (consumedTokens == null) {
      //work on a copy; the set returned by SharedPreferences must not be modified
      consumedTokens = new HashSet<String>(prefs.getStringSet("iap_consumed_tokens", new HashSet<String>()));
    } else if (consumedTokens.contains(purchaseToken)) {
      //token already handled
      return;
    }

    consumedTokens.add(purchaseToken);
    // apply writes asynchronously; the stored value is the modified copy.
    prefs.edit().putStringSet("iap_consumed_tokens", consumedTokens).apply();

    AnalyticsHelper.sendRealTimeEvents("verification", "check",
        productId + "@" + purchaseToken + "@" + orderId);

    // The first argument is 2 on this path and 1 in queueUnverified.
    UnityPlayerActivity.sPlayerActivity.verifyIap(2, productId, purchaseToken, new VerificationCallback() {

      @Override public void onVerified(String purchaseToken, int purchaseState) {
        getBillingListener(PaymentManager.this).getBillingManager().finishVerified(purchaseToken);
        grantPurchase(PaymentManager.this, productId);

        AnalyticsHelper.sendRealTimeEvents("verification", "valid",
            productId + "@" + purchaseToken + "@" + orderId + "@" + purchaseState);

        setVerificationFailed(PaymentManager.this, false);
      }

      @Override public void onTimeout(String purchaseToken) {
        // A timeout grants the purchase only when no cheating result is recorded and the order id
        // is empty or starts with GPA. With orderId GPA.12 and the flag false it grants; with xyz
        // it fails.
        if (!getVerificationFailed(PaymentManager.this)
            && (TextUtils.isEmpty(orderId) || orderId.startsWith("GPA"))) {
          grantPurchase(PaymentManager.this, productId);

          AnalyticsHelper.sendRealTimeEvents("verification", "timeout_as_succ",
              productId + "@" + purchaseToken + "@" + orderId);
        } else {
          notifyPaymentFailure();
          AnalyticsHelper.sendRealTimeEvents("verification", "timeout_as_fail",
              productId + "@" + purchaseToken + "@" + orderId);
        }

        // The token is finished in both branches, whether granted or not.
        getBillingListener(PaymentManager.this).getBillingManager().finishVerified(purchaseToken);
      }

      @Override public void onCheating(String purchaseToken, int purchaseState) {
        // A cheating result still finishes the token but never grants the product.
        getBillingListener(PaymentManager.this).getBillingManager().finishVerified(purchaseToken);

        notifyPaymentFailure();
        setVerificationFailed(PaymentManager.this, true);

        AnalyticsHelper.sendRealTimeEvents("verification", "cheating",
            productId + "@" + purchaseToken + "@" + orderId + "@" + purchaseState);
      }
    });
  }

  @Override public void onConsumed(String purchaseToken, int responseCode) {
    // A nonzero response code, or a map that was never created, counts as failure.
    if (responseCode != 0 || pendingProducts == null) {
      notifyPaymentFailure();
      return;
    }

    // A token with no mapping also fails, which includes tokens whose verification failed and so
    // were never added.
    String productId = (String) pendingProducts.get(purchaseToken);
    if (productId == null) {
      notifyPaymentFailure();
      return;
    }

    finishPurchase(productId);
  }

  private void finishPurchase(String productId) {
    notifyPaymentSuccess(productId);
    billingListener.onPurchaseSuccess(productId);
  }

  public void queueUnverified(final String productId, final String purchaseToken, final String orderId) {
    if (pendingProducts == null) {
      pendingProducts = new HashMap();
    }

    if (!UnityPlayerActivity.sVerifyEnabled) {
      // With verification off, the mapping is stored before finishing, so onConsumed can find the
      // product.
      pendingProducts.put(purchaseToken, productId);
      billingListener.getBillingManager().finishUnverified(purchaseToken);
      return;
    }

    if (pendingTokens == null) {
      pendingTokens = new ArrayList();
    } else if (pendingTokens.contains(purchaseToken)) {
      return;
    }

    pendingTokens.add(purchaseToken);

    AnalyticsHelper.sendRealTimeEvents("verification", "check",
        productId + "@" + purchaseToken + "@" + orderId);

    UnityPlayerActivity.sPlayerActivity.verifyIap(1, productId, purchaseToken, new VerificationCallback() {
      @Override public void onVerified(String purchaseToken, int purchaseState) {
        // The mapping is added before finishUnverified because the consume result reads it.
        getPendingProducts(PaymentManager.this).put(purchaseToken, productId);
        getBillingListener(PaymentManager.this).getBillingManager().finishUnverified(purchaseToken);

        AnalyticsHelper.sendRealTimeEvents("verification", "valid",
            productId + "@" + purchaseToken + "@" + orderId + "@" + purchaseState);

        setVerificationFailed(PaymentManager.this, false);
      }

      @Override public void onTimeout(String purchaseToken) {
        if (!getVerificationFailed(PaymentManager.this)
            && (TextUtils.isEmpty(orderId) || orderId.startsWith("GPA"))) {
          getPendingProducts(PaymentManager.this).put(purchaseToken, productId);

          getBillingListener(PaymentManager.this).getBillingManager().finishUnverified(purchaseToken);

          AnalyticsHelper.sendRealTimeEvents("verification", "timeout_as_succ",
              productId + "@" + purchaseToken + "@" + orderId);
        } else {
          // The failure path finishes the token without a mapping, so a later onConsumed for it
          // reports failure.
          getBillingListener(PaymentManager.this).getBillingManager().finishUnverified(purchaseToken);
          notifyPaymentFailure();
          AnalyticsHelper.sendRealTimeEvents("verification", "timeout_as_fail",
              productId + "@" + purchaseToken + "@" + orderId);
        }
      }

      @Override
      public void onCheating(String purchaseToken, int purchaseState) {
        getBillingListener(PaymentManager.this).getBillingManager().finishUnverified(purchaseToken);

        notifyPaymentFailure();

        AnalyticsHelper.sendRealTimeEvents("verification", "cheating",
            productId + "@" + purchaseToken + "@" + orderId + "@" + purchaseState);

        setVerificationFailed(PaymentManager.this, true);
      }
    });
  }

  @Override public void onBillingError() {
    notifyPaymentFailure();
  }

  public void notifyPaymentFailure() {
    UnityPlayer.UnitySendMessage("GameMaster(Clone)/PaymentController",
        "PaymentFailure", "");
    unblockPayments();
  }

  private void notifyPaymentSuccess(String productId) {
    // Unity hears of success when payments are blocked or the product is not a consumable. A
    // consumable while unblocked sends nothing.
    if (paymentBlocked || !ProductIds.consumables().contains(productId)) {
      AnalyticsHelper.sendRealTimeEvents("pay", productId, "consume");
      UnityPlayer.UnitySendMessage("GameMaster(Clone)/PaymentController",
          "PaymentSuccess", productId);
    }

    // A consumable success clears the block.
    if (ProductIds.consumables().contains(productId)) {
      unblockPayments();
    }
  }

  public void blockPayments() {
    this.paymentBlocked = true;
  }

  public void unblockPayments() {
    this.paymentBlocked = false;
  }

  /**
   * Static accessors let the anonymous callbacks reach private members.
   */
  static void grantPurchase(PaymentManager paymentManager, String productId) {
    paymentManager.finishPurchase(productId);
  }

  static void setVerificationFailed(PaymentManager paymentManager, boolean verificationFailed) {
    paymentManager.verificationFailed = verificationFailed;
  }

  static HashMap getPendingProducts(PaymentManager paymentManager) {
    return paymentManager.pendingProducts;
  }

  static BillingManagerListener getBillingListener(PaymentManager paymentManager) {
    return paymentManager.billingListener;
  }

  static boolean getVerificationFailed(PaymentManager paymentManager) {
    return paymentManager.verificationFailed;
  }

  /**
   * The three verification outcomes; each handler above finishes the token with the billing
   * manager.
   */
  public interface VerificationCallback {
    void onVerified(String token, int state);

    void onCheating(String token, int state);

    void onTimeout(String token);
  }
}
