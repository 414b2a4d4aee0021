package products;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public abstract class ProductIds {
    private static final Set<String> CONSUMABLES = new HashSet<>(Arrays.asList(
            "no_ads_unlimited_energy", "superior_bundle"));

    /**
     * The products that the player keeps: checked with the server and acknowledged. The others,
     * the coin packs, are consumed.
     */
    public static Set<String> consumables() {
        return CONSUMABLES;
    }
}
