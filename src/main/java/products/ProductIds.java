package products;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public abstract class ProductIds {
    private static final Set<String> CONSUMABLES = new HashSet<>(Arrays.asList(
            "coins_pack_small", "coins_pack_medium", "coins_pack_large", "no_ads_unlimited_energy"));

    /**
     * Products checked with the server and acknowledged; the others are consumed.
     */
    public static Set<String> consumables() {
        return CONSUMABLES;
    }
}
