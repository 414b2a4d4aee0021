/*
 * Holds only the Listener contract through which BillingManager reports billing results.
 */
package billing;

import java.util.List;

public abstract class BillingHelper {
    /**
     * What the billing connection reports.
     */
    public interface Listener {
        void onBillingReady();

        void onPurchasesUpdated(List purchases);

        /**
         * Receives the consumed token together with the store's response code.
         */
        void onConsumed(String purchaseToken, int responseCode);

        void onBillingError();
    }
}
