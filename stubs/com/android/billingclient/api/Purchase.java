// Stand-in for Google Play Billing's purchase (obfuscated names as called): a() order id, c() the
// product ids, d() the purchase token.
package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

public class Purchase {
    private final String orderId;
    private final String productId;
    private final String token;

    Purchase(String orderId, String productId, String token) {
        this.orderId = orderId;
        this.productId = productId;
        this.token = token;
    }

    public String a() {
        return orderId;
    }

    public List<String> c() {
        return Collections.singletonList(productId);
    }

    public String d() {
        return token;
    }
}
