/*
 * Uploads a purchase record to the configured purchase path and returns the server reply as a
 * RequestResult. buildRequest posts the type, id and token packed by buildPurchaseData as one
 * "data" field. readCache always returns null, and parseResponse reverses the Cipher shift on the
 * body.
 */
package app.config;

import app.http.RequestBuilder;
import app.http.Response;
import app.http.RequestInterceptor;

import android.content.Context;
import android.text.TextUtils;

import app.cache.CacheStore;
import app.rate.ConfigPaths;
import app.network.BaseRequest;
import app.network.Hosts;
import app.network.RequestFactory;
import app.codec.Cipher;
import app.json.RequestResult;
import app.json.RequestException;

/**
 * Purchase record uploading
 */
public class PurchaseRequest extends BaseRequest<RequestResult> {
    public static final String purchasePath = ConfigPaths.PURCHASE_PATH;

    public PurchaseRequest(Context context) {
        super(context, purchasePath);
    }

    /**
     * Expects at least three params, in the order type, id, token. Fewer throws
     * ArrayIndexOutOfBoundsException, which the RequestException catch does not handle. A
     * RequestException from put is printed, and the partly filled result is still returned.
     */
    private RequestResult buildPurchaseData(String... params) {
        RequestResult result = new RequestResult();

        try {
            result.put("productType", params[0]);
            result.put("productId", params[1]);
            result.put("productToken", params[2]);
        }catch (RequestException e) {
            e.printStackTrace();
        }

        return result;
    }

    @Override protected Response buildRequest(String id, String path, String... params) {
        final String baseUrl = ConfigPaths.BASE_HOST;
        final RequestBuilder builder = RequestFactory.create(context, baseUrl, Hosts.Type.BASE_IF);

        builder.addInterceptor(new RequestInterceptor());

        // buildPost is used here, while the other requests in this package call build().
        return builder
                .url(path)
                .param("appId", "YOUR_APP_ID")
                .field("data", buildPurchaseData(params))
                .buildPost();
    }

    @Override protected RequestResult readCache(CacheStore store, String id, String... params) {
        return null;
    }

    @Override protected RequestResult parseResponse(Response response, String id, String... params) {
        try {
            if (response != null && response.getBody() != null) {
                String body = response.getBody();
                if (!TextUtils.isEmpty(body)) {
                    String encryString = Cipher.transform(body, -15);
                    return new RequestResult(encryString);
                }
            }
        } catch (Exception e) {
        }
        // An empty body or any exception during the shift or parse ends in null.
        return null;
    }
}
