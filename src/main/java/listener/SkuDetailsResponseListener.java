/*
 * Callback receiving a billing result and the list of product details.
 */
package listener;

import com.android.billingclient.api.BillingResult;

import java.util.List;

public interface SkuDetailsResponseListener {
    void onSkuDetailsResponse(BillingResult billingResult, List list);
}
