// Stand-in for Google Play Billing's purchase.
package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

public class Purchase {
    private final String orderId;
    private final String productId;
    private final String token;

    /**
     * Built here from plain fields; the library's public constructor takes the purchase JSON and
     * its signature instead.
     */
    Purchase(String orderId, String productId, String token) {
        this.orderId = orderId;
        this.productId = productId;
        this.token = token;
    }

    public String getOrderId() {
        return orderId;
    }

    public List<String> getProducts() {
        return Collections.singletonList(productId);
    }

    public String getPurchaseToken() {
        return token;
    }
}
