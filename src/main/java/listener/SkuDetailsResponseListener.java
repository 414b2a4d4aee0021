package listener;

import com.android.billingclient.api.d_2;

import java.util.List;

public interface SkuDetailsResponseListener {
    void onSkuDetailsResponse(d_2 billingResult, List list);
}
