/*
 * Sends a single "cdkey" value to the "cdkey/verify" path on the base host and returns the decoded
 * JSON reply. BaseRequest calls createRequest to send the request, then routes the result through
 * fromResponse or fromCache to the parse methods. No cached value is ever produced, so each answer
 * depends on a fresh reply.
 */
package com.pelveria.game.halloweeen.one.service;

import android.content.Context;
import android.text.TextUtils;

import com.yz.common.codec.ShiftCipher;
import com.yz.net.BaseRequest;
import com.yz.net.HostConfig;
import com.yz.net.RequestBuilder;

import lib.core.cache.CacheEntry;
import lib.core.http.client.Response;
import lib.core.http.client.ResponseConverter;
import lib.core.json.JsonObject;

public class CdKeyVerifyRequest extends BaseRequest {

    @Override
    protected Object fromCache(CacheEntry cache, String endpoint, String[] args) {
        return parseFromCache(cache, endpoint, args);
    }

    @Override
    protected Object fromResponse(Response response, String endpoint, String[] args) {
        return parseResponse(response, endpoint, args);
    }

    public CdKeyVerifyRequest(Context context) {
        super(context, "cdkey/verify");
    }

    @Override
    protected Response createRequest(String endpoint, String path, String... args) {
        String host = HostConfig.getHost();
        RequestBuilder builer = RequestBuilder.createWithType(context, host, HostConfig.HostType.BASE_IF);
        builer.setConverter(new ResponseConverter());
        // args[0] is the key and must be present, since an empty args array throws before the
        // request is sent.
        return builer.setPath(path).addParam("cdkey", args[0]).get();
    }

    protected JsonObject parseResponse(Response response, String endpoint, String... args) {
        JsonObject json = null;
        try {
            if (response != null && response.getBody() != null) {
                String body = (String) response.getBody();
                if (!TextUtils.isEmpty(body)) {
                    // the response body is scrambled and has to be decoded first
                    String rJson = ShiftCipher.decode(body, -15);
                    json = new JsonObject(rJson);
                }
            }
        } catch (Exception e) {
        }
        return json;
    }

    /**
     * Always returns null, so the cache branch never yields a result for this request.
     */
    protected JsonObject parseFromCache(CacheEntry cache, String endpoint, String... args) {
        JsonObject json = null;
        return json;
    }
}
