/*
 * Contract for a host that owns a BillingManager and hears about readiness and successful
 * purchases.
 */
package billing;

public interface BillingManagerListener {
    void notifyBillingManagerReady();

    void onPurchaseSuccess(String sku);

    BillingManager getBillingManager();
}
