/*
 * Downloads level data incrementally, keyed by a version id kept in SharedPrefs. createRequest
 * sends the stored version and a fixed maximum level count. parseResponse accepts a reply only if
 * its "data" object carries a non-empty "vid". It then stores the new version and update time and
 * puts "data" into JsonCache under LEVEL_CACHE_KEY. parseFromCache ignores the library cache entry
 * and reads that JsonCache entry back, so both methods depend on
 * UnityPlayerActivity.sPlayerActivity.
 */
package com.pelveria.game.halloweeen.one.service;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.pelveria.game.halloweeen.one.UnityPlayerActivity;
import com.pelveria.game.halloweeen.one.analytics.AnalyticsHelper;
import com.pelveria.game.halloweeen.one.util.JsonCache;
import com.pelveria.game.halloweeen.one.util.SharedPrefs;
import com.yz.common.codec.ShiftCipher;
import com.yz.common.codec.TextCodec;
import com.yz.net.BaseRequest;
import com.yz.net.HostConfig;
import com.yz.net.RequestBuilder;

import lib.core.cache.CacheEntry;
import lib.core.http.client.Response;
import lib.core.http.client.ResponseConverter;

import org.json.JSONObject;

public class LevelConfigRequest extends BaseRequest {

    public static final String levelPath = TextCodec.decode("bGV2L2xldmNvbnQ=", "utf8");

    @Override
    protected Object fromCache(CacheEntry cache, String endpoint, String[] args) {
        return parseFromCache(cache, endpoint, args);
    }

    @Override
    protected Object fromResponse(Response response, String endpoint, String[] args) {
        return parseResponse(response, endpoint, args);
    }

    public LevelConfigRequest(Context context) {
        super(context, levelPath);
    }

    /**
     * This returns the stored inner "data" object, whereas parseResponse returns the whole reply
     * that wraps it, so callers receive different shapes from the two paths.
     */
    protected JSONObject parseFromCache(CacheEntry cache, String endpoint, String... args) {
        JSONObject json = JsonCache.getInstance(UnityPlayerActivity.sPlayerActivity).getJson("LEVEL_CACHE_KEY");
        return json;
    }

    @Override
    protected Response createRequest(String app, String path, String... args) {
        RequestBuilder builer = RequestBuilder.create(context, HostConfig.getHost());
        builer.setConverter(new ResponseConverter());
        builer.addHeader(TextCodec.decode("WC1Qb3dlci1CeQ==", "utf8"), new Object[]{headerProvider.get(context)});
        String ver = SharedPrefs.getString(context, "lvl_version_id");
        long lastUpdate = SharedPrefs.getLong(context, SharedPrefs.lastUpdateKey);
        // request the full level set again when the cached version is older than a year
        if (System.currentTimeMillis() - lastUpdate > DateUtils.DAY_IN_MILLIS * 365) {
            // Version "0" asks for the whole set again. For example, if the last successful update
            // was 400 days ago, the stored vid is replaced by "0" for this request.
            ver = "0";
        }
        // maxl is always 194 here. vid is whatever SharedPrefs returns when nothing has been
        // stored yet and the date check has not forced "0".
        Response response = builer.setPath(path).addParam("vid", ver).addParam("maxl", 194).get();
        AnalyticsHelper.sendEvents("LevelConfig", "Update", "request");
        return response;
    }

    protected JSONObject parseResponse(Response response, String endpoint, String... args) {
        try {
            if (response != null && response.getBody() != null) {
                String body = (String) response.getBody();
                if (!TextUtils.isEmpty(body)) {
                    String rJson = ShiftCipher.decode(body, -15);
                    JSONObject jo = new JSONObject(rJson);

                    JSONObject data = jo.optJSONObject("data");
                    if (data != null) {
                        String vid = data.optString("vid");
                        // The version and update time change only when the reply carries a
                        // non-empty vid. Other replies return null and leave the stored state
                        // untouched.
                        if (!TextUtils.isEmpty(vid)) {
                            SharedPrefs.setString(this.context, "lvl_version_id", vid);
                            SharedPrefs.setLong(this.context, SharedPrefs.lastUpdateKey, System.currentTimeMillis());
                            AnalyticsHelper.sendEvents("LevelConfig", "Update", vid + "_got_from_server");
                            // The cache is written last, after the version id, so a later
                            // parseFromCache returns this same data.
                            JsonCache.getInstance(UnityPlayerActivity.sPlayerActivity).put("LEVEL_CACHE_KEY", data);
                            return jo;
                        }
                    }
                }
            }
        } catch (Exception ignored) {
        }
        return null;
    }

}
