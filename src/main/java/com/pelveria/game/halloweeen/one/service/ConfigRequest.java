/*
 * Fetches the game config from a path decoded from a constant, and keeps it in CacheStore for a
 * year. createRequest turns args into query parameters and adds a header whose value comes from
 * headerProvider. parseResponse decodes the body, wraps the raw JSON in a GameConfig and saves
 * that under the endpoint. parseFromCache later reads the saved object back through
 * cache.toObject.
 */
package com.pelveria.game.halloweeen.one.service;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.pelveria.game.halloweeen.one.entity.ConfigModels.GameConfig;
import com.yz.common.codec.ShiftCipher;
import com.yz.common.codec.TextCodec;
import com.yz.net.BaseRequest;
import com.yz.net.RequestBuilder;

import lib.core.cache.CacheEntry;
import lib.core.cache.CacheStore;
import lib.core.http.client.Response;
import lib.core.http.client.ResponseConverter;
import lib.core.json.JsonObject;

import java.util.HashMap;
import java.util.Map;

public class ConfigRequest extends BaseRequest {

    public static final String configPath = TextCodec.decode("Y29uZmlnL2dpcHM=", "utf8");

    @Override
    protected Object fromCache(CacheEntry cache, String endpoint, String[] args) {
        return parseFromCache(cache, endpoint, args);
    }

    @Override
    protected Object fromResponse(Response response, String endpoint, String[] args) {
        return parseResponse(response, endpoint, args);
    }

    public ConfigRequest(Context context) {
        super(context, configPath);
    }

    /**
     * Relies on parseResponse having stored a GameConfig under this endpoint, because toObject
     * converts the entry back to that class.
     */
    protected GameConfig parseFromCache(CacheEntry cache, String endpoint, String... args) {
        GameConfig _config = cache.toObject(GameConfig.class);
        return _config;
    }

    @Override
    protected Response createRequest(String endpoint, String path, String... args) {

        // args are passed as key/value pairs
        Map<String, String> params = new HashMap<String, String>();
        // Reads args as key/value pairs and drops an unpaired last element. For example,
        // {"a","1","b"} gives {a=1}, and an empty args array sends no parameters.
        for (int i = 0; i + 1 < args.length; i += 2) {
            params.put(args[i], args[i + 1]);
        }
        RequestBuilder builer = RequestBuilder.createWithParams(context, params);
        builer.setConverter(new ResponseConverter());
        builer.addHeader(TextCodec.decode("WC1Qb3dlci1CeQ==", "utf8"), new Object[]{headerProvider.get(context)});
        return builer.setPath(path).get();
    }

    protected GameConfig parseResponse(Response response, String endpoint, String... args) {
        try {
            if (response != null && response.getBody() != null) {
                String body = (String) response.getBody();
                if (!TextUtils.isEmpty(body)) {
                    String rJson = ShiftCipher.decode(body, -15);
                    // This parse result is not used further, but if it throws, the catch returns
                    // null before anything is cached.
                    JsonObject data = new JsonObject(rJson);
                    GameConfig _config = new GameConfig();
                    _config.setJson(rJson);
                    // Saves the config in the "temp" store for 365 days, keyed by endpoint, so
                    // parseFromCache can serve it later without a network call.
                    CacheStore.save("temp", DateUtils.DAY_IN_MILLIS * 365, _config, endpoint, "");
                    return _config;
                }
            }
        } catch (Exception ignored) {
        }
        return null;
    }
}
