package products;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The in-app products and the packs each one grants.
 */
public abstract class ProductCatalog {
    static final Map<String, Integer> PACKS = new LinkedHashMap<>();

    static {
        PACKS.put("coins_pack_small", 1);
        PACKS.put("coins_pack_medium", 3);
        PACKS.put("coins_pack_large", 6);
        PACKS.put("no_ads_unlimited_energy", 1);
        PACKS.put("superior_bundle", 2);
    }

    public static List<String> getInAppIds() {
        return new ArrayList<>(PACKS.keySet());
    }

    /**
     * 0 for a product not in the catalog.
     */
    public static int getPackCount(String sku) {
        Integer packs = PACKS.get(sku);
        return packs == null ? 0 : packs;
    }
}
