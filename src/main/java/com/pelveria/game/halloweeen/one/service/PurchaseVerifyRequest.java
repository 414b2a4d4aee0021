/*
 * Posts a purchase to the purchase-verify path on ServerConfig's purchase host and returns the
 * decoded JSON reply. createRequest adds a fixed "appId" parameter and a "data" JSON object built
 * from the first three args. parseResponse decodes the body with ShiftCipher before parsing. The
 * cache path never yields a value, so every verification needs a live reply.
 */
package com.pelveria.game.halloweeen.one.service;

import android.content.Context;
import android.text.TextUtils;

import com.pelveria.game.halloweeen.one.util.ServerConfig;
import com.yz.common.codec.ShiftCipher;
import com.yz.net.BaseRequest;
import com.yz.net.HostConfig;
import com.yz.net.RequestBuilder;

import lib.core.cache.CacheEntry;
import lib.core.http.client.Response;
import lib.core.http.client.ResponseConverter;
import lib.core.json.JsonException;
import lib.core.json.JsonObject;

public class PurchaseVerifyRequest extends BaseRequest {

    public static final String endpointPath = ServerConfig.purchaseVerifyPath;

    @Override
    protected Object fromCache(CacheEntry cache, String endpoint, String[] args) {
        return parseFromCache(cache, endpoint, args);
    }

    @Override
    protected Object fromResponse(Response response, String endpoint, String[] args) {
        return parseResponse(response, endpoint, args);
    }

    public PurchaseVerifyRequest(Context context) {
        super(context, endpointPath);
    }

    @Override
    protected Response createRequest(String app, String path, String... args) {
        String host = ServerConfig.purchaseHost;
        RequestBuilder builer = RequestBuilder.createWithType(context, host, HostConfig.HostType.BASE_IF);
        builer.setConverter(new ResponseConverter());
        // This request is sent with POST, unlike the other requests here, which use get().
        return builer.setPath(path).addParam("appId", "184").putJson("data", buildProductParams(args)).post();
    }

    /**
     * args must hold type, id and token in that order. Fewer than three elements throws
     * ArrayIndexOutOfBoundsException, which the JsonException catch does not handle.
     */
    private JsonObject buildProductParams(String... args) {
        JsonObject json = new JsonObject();
        try {
            json.put("productType", args[0]);
            json.put("productId", args[1]);
            json.put("productToken", args[2]);
        } catch (JsonException e) {
            e.printStackTrace();
        }
        return json;
    }

    protected JsonObject parseResponse(Response response, String endpoint, String... args) {
        JsonObject json = null;
        try {
            if (response != null && response.getBody() != null) {
                String body = (String) response.getBody();
                if (!TextUtils.isEmpty(body)) {
                    String rJson = ShiftCipher.decode(body, -15);
                    json = new JsonObject(rJson);
                }
            }
        } catch (Exception e) {
        }
        return json;
    }

    /**
     * Always returns null, so a purchase result is never served from cache.
     */
    protected JsonObject parseFromCache(CacheEntry cache, String endpoint, String... args) {
        JsonObject json = null;
        return json;
    }
}
