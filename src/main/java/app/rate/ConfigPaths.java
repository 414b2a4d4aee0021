/*
 * Server base URL, read once when the class loads, plus the purchase-verification path.
 */
package app.rate;

import app.network.Hosts;

public abstract class ConfigPaths {
    public static final String BASE_HOST = Hosts.baseUrl();
    public static final String PURCHASE_PATH = "purchase/verify";
}
