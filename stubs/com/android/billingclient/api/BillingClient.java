// Stand-in for the Google Play Billing client (Google Play is not rebuilt). It answers unpaid:
// the store lists no product and nothing is owned or bought unless a test's own call to list or
// pay says so. What is bought stays owned, across clients, until it is consumed, and a product
// still owned is not sold again. Every answer comes later on the main thread, as the real
// client's do.
package com.android.billingclient.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class BillingClient {
    public static final int OK = 0;
    public static final int USER_CANCELED = 1;
    public static final int ITEM_ALREADY_OWNED = 7;
    public static final int ITEM_NOT_OWNED = 8;

    public interface SetupListener {
        void onSetupFinished(BillingResult result);
    }

    public interface PurchasesListener {
        void onPurchasesUpdated(BillingResult result, List<Purchase> purchases);
    }

    public interface ProductDetailsListener {
        void onProductDetailsResponse(BillingResult result, List<ProductDetails> details);
    }

    public interface TokenListener {
        void onResponse(BillingResult result, String token);
    }

    private static final Map<String, String> listed = new HashMap<>();
    private static final Set<String> paid = new HashSet<>();
    private static final Map<String, Purchase> issued = new HashMap<>();
    /** Product id to the token of its owned purchase. */
    private static final Map<String, String> owned = new HashMap<>();

    /** For a test: the store lists this product at this price. */
    public static synchronized void list(String productId, String price) {
        listed.put(productId, price);
    }

    /** For a test: the next purchase flow for this product is paid. */
    public static synchronized void pay(String productId) {
        paid.add(productId);
    }

    /** Whether this token belongs to a purchase that this client issued. */
    public static synchronized boolean isIssued(String token) {
        return issued.containsKey(token);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final PurchasesListener purchasesListener;

    public BillingClient(Context context, PurchasesListener purchasesListener) {
        this.purchasesListener = purchasesListener;
    }

    public void startConnection(final SetupListener listener) {
        handler.post(() -> listener.onSetupFinished(new BillingResult(OK)));
    }

    public void queryProductDetails(List<String> productIds, final ProductDetailsListener listener) {
        final List<ProductDetails> details = new ArrayList<>();
        synchronized (BillingClient.class) {
            for (String id : productIds) {
                if (listed.containsKey(id)) {
                    details.add(new ProductDetails(id, listed.get(id)));
                }
            }
        }
        handler.post(() -> listener.onProductDetailsResponse(new BillingResult(OK), details));
    }

    public void launchBillingFlow(ProductDetails details) {
        final Purchase purchase;
        final int code;
        synchronized (BillingClient.class) {
            code = owned.containsKey(details.getProductId()) ? ITEM_ALREADY_OWNED : OK;
            if (code != OK || !paid.remove(details.getProductId())) {
                purchase = null;
            } else {
                String token = UUID.randomUUID().toString();
                purchase = new Purchase("GPA." + Math.abs(token.hashCode()), details.getProductId(), token);
                issued.put(token, purchase);
                owned.put(details.getProductId(), token);
            }
        }
        handler.post(() -> {
            if (purchase == null) {
                purchasesListener.onPurchasesUpdated(new BillingResult(code == OK ? USER_CANCELED : code), null);
            } else {
                purchasesListener.onPurchasesUpdated(new BillingResult(OK), Collections.singletonList(purchase));
            }
        });
    }

    public void queryPurchases(final PurchasesListener listener) {
        final List<Purchase> purchases = new ArrayList<>();
        synchronized (BillingClient.class) {
            for (String token : owned.values()) {
                purchases.add(issued.get(token));
            }
        }
        handler.post(() -> listener.onPurchasesUpdated(new BillingResult(OK), purchases));
    }

    public void acknowledge(final String token, final TokenListener listener) {
        final int code;
        synchronized (BillingClient.class) {
            code = owned.containsValue(token) ? OK : ITEM_NOT_OWNED;
        }
        handler.post(() -> listener.onResponse(new BillingResult(code), token));
    }

    public void consume(final String token, final TokenListener listener) {
        final int code;
        synchronized (BillingClient.class) {
            code = owned.values().remove(token) ? OK : ITEM_NOT_OWNED;
        }
        handler.post(() -> listener.onResponse(new BillingResult(code), token));
    }

    public void endConnection() {
    }
}
