// Stand-in for Google Play Billing's product details (obfuscated name as called): b() is the
// product id, a() the one-time offer whose a() is the price text.
package com.android.billingclient.api;

public class f_2 {
    public static class Offer {
        private final String price;

        Offer(String price) {
            this.price = price;
        }

        public String a() {
            return price;
        }
    }

    private final String productId;
    private final Offer offer;

    f_2(String productId, String price) {
        this.productId = productId;
        this.offer = new Offer(price);
    }

    public String b() {
        return productId;
    }

    public Offer a() {
        return offer;
    }
}
