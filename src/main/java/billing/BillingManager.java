package billing;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;

import java.util.List;

import listener.SkuDetailsResponseListener;

/**
 * The connection to the store's billing client. It connects at construction and reports to its
 * listener: ready, purchases, consumed tokens and errors.
 */
public class BillingManager {
    private final BillingHelper.Listener listener;
    private final BillingClient client;
    private int connectionState = -1;

    public BillingManager(Activity activity, final BillingHelper.Listener listener) {
        this.listener = listener;
        client = new BillingClient(activity, (result, purchases) -> {
            if (result.getResponseCode() == BillingClient.OK || result.getResponseCode() == BillingClient.USER_CANCELED) {
                listener.onPurchasesUpdated(purchases);
            } else {
                listener.onBillingError();
            }
        });
        client.startConnection(result -> {
            connectionState = result.getResponseCode();
            if (connectionState == BillingClient.OK) {
                listener.onBillingReady();
            } else {
                listener.onBillingError();
            }
        });
    }

    /**
     * 0 once the client is ready.
     */
    public int getConnectionState() {
        return connectionState;
    }

    public void querySkuDetailsAsync(String itemType, List<String> skus, final SkuDetailsResponseListener responseListener) {
        client.queryProductDetails(skus, responseListener::onSkuDetailsResponse);
    }

    public void launchPurchaseFlow(ProductDetails productDetails, String itemType) {
        client.launchBillingFlow(productDetails);
    }

    /**
     * Hands owned purchases on; finding none is no purchase update, so a flow in progress is not
     * failed by it.
     */
    public void queryPurchasesAsync() {
        client.queryPurchases((result, purchases) -> {
            if (!purchases.isEmpty()) listener.onPurchasesUpdated(purchases);
        });
    }

    /**
     * Acknowledges a purchase that the server verified.
     */
    public void finishVerified(String purchaseToken) {
        client.acknowledge(purchaseToken, (result, token) -> { });
    }

    /**
     * Consumes a purchase; the answer goes to onConsumed.
     */
    public void finishUnverified(String purchaseToken) {
        client.consume(purchaseToken, (result, token) -> listener.onConsumed(token, result.getResponseCode()));
    }

    public void endConnection() {
        client.endConnection();
        connectionState = -1;
    }
}
