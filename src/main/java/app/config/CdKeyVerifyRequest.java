/*
 * Sends a CD-key to the "cdkey/verify" endpoint and wraps the reply in a RequestResult.
 * BaseRequest drives the flow. buildRequest targets the base host with the key as its only
 * parameter. readCache always yields null, so no stored answer is used. parseResponse reverses the
 * Cipher shift on the body before parsing it.
 */
package app.config;

import app.http.RequestBuilder;
import app.http.Response;
import app.http.RequestInterceptor;

import android.content.Context;
import android.text.TextUtils;

import app.cache.CacheStore;
import app.network.BaseRequest;
import app.network.Hosts;
import app.network.RequestFactory;
import app.codec.Cipher;
import app.json.RequestResult;

public class CdKeyVerifyRequest extends BaseRequest<RequestResult> {

    public CdKeyVerifyRequest(Context context) {
        super(context, "cdkey/verify");
    }

    @Override protected Response buildRequest(String id, String path, String... params) {
        String baseUrl = Hosts.baseUrl();
        RequestBuilder builder = RequestFactory.create(context, baseUrl, Hosts.Type.BASE_IF);
        builder.addInterceptor(new RequestInterceptor());
        // params[0] must hold the key; an empty params array throws here, outside any catch.
        return builder.url(path).param("cdkey", params[0]).build();
    }

    @Override protected RequestResult readCache(CacheStore store, String id, String... params) {
        return null;
    }

    @Override protected RequestResult parseResponse(Response response, String id, String... params) {
        try {
            if (response != null && response.getBody() != null) {
                String str = response.getBody();
                if (!TextUtils.isEmpty(str)) {
                    // A -15 shift is applied to the reply; DeviceInfo applies 15 to its outgoing
                    // payload. Any failure or an empty body ends in null.
                    str = Cipher.transform(str, -15);
                    return new RequestResult(str);
                }
            }
        } catch (Exception e) {}
        return null;
    }
}
