/*
 * Fetches level configuration, sending the last stored version id, and caches what comes back.
 * buildRequest attaches the encoded device info as an extra, picks the version id from preferences
 * and logs an analytics event. parseResponse stores the new version id, its fetch time and the
 * "data" object. readCache reads that object back from JsonCache.
 */
package app.config;

import app.http.RequestBuilder;
import app.http.Response;
import app.http.RequestInterceptor;

import android.content.Context;
import android.text.TextUtils;

import com.pelveria.game.halloweeen.one.UnityPlayerActivity;
import com.pelveria.game.halloweeen.one.analytics.AnalyticsHelper;

import org.json.JSONObject;

import app.cache.CacheStore;
import app.network.BaseRequest;
import app.network.RequestFactory;
import app.network.Hosts;
import app.codec.Decoder;
import app.codec.Cipher;
import app.rate.PrefsHelper;
import app.rate.JsonCache;

/**
 * Fetch level configuration
 */
public class LevelConfigRequest extends BaseRequest<JSONObject> {
    public static final String PREF_KEY_VERSION_ID = "lvl_version_id";
    public static final String LEVEL_CACHE_KEY = "LEVEL_CACHE_KEY";
    public static final String levelPath = Decoder.decode("bGV2L2xldmNvbnQ=", "utf8");

    public LevelConfigRequest(Context context) {
        super(context, levelPath);
    }

    @Override protected Response buildRequest(String id, String path, String... params) {
        RequestBuilder builder = RequestFactory.createWithUrl(context, Hosts.baseUrl());
        builder.addInterceptor(new RequestInterceptor());
        builder.putExtra(Decoder.decode("WC1Qb3dlci1CeQ==", "utf8"), DeviceInfo.getEncodedDeviceInfo(context));
        String versionId = PrefsHelper.getString(context, PREF_KEY_VERSION_ID);
        // If no fetch time was ever stored and this read returns 0, the difference equals the
        // whole current epoch time, far over the limit, so "0" is sent.
        long lastFetchTime = PrefsHelper.getLong(context, PrefsHelper.levelVersionTimeKey);
        // a stored version older than a year is ignored
        if ((System.currentTimeMillis() - lastFetchTime) > 31536000000L) {
            versionId = "0";
        }

        Response response = builder.url(path).param("vid", versionId).param("maxl", 194).build();
        AnalyticsHelper.sendEvents("LevelConfig", "Update", "request");
        return response;
    }

    @Override protected JSONObject readCache(CacheStore store, String id, String... params) {
        // Returns only the cached "data" object, while parseResponse returns the full envelope, so
        // cached and fresh results differ in shape. Depends on UnityPlayerActivity.sPlayerActivity
        // being set.
        return JsonCache.getInstance(UnityPlayerActivity.sPlayerActivity).get(LEVEL_CACHE_KEY);
    }

    @Override protected JSONObject parseResponse(Response response, String id, String... params) {
        try {
            if (response != null && response.getBody() != null) {
                String body = response.getBody();
                if (!TextUtils.isEmpty(body)) {
                    String encryString = Cipher.transform(body, -15);
                    JSONObject json = new JSONObject(encryString);
                    JSONObject data = json.optJSONObject("data");
                    if (data != null) {
                        String versionId = data.optString("vid");
                        // Without a non-empty "vid", nothing is stored or cached and null is
                        // returned, leaving the previous version id and cache in place.
                        if (!TextUtils.isEmpty(versionId)) {
                            // The version id and its timestamp are written together, so the
                            // one-year check in buildRequest measures from this successful fetch.
                            PrefsHelper.putString(context, PREF_KEY_VERSION_ID, versionId);
                            PrefsHelper.putLong(context, PrefsHelper.levelVersionTimeKey, System.currentTimeMillis());
                            AnalyticsHelper.sendEvents("LevelConfig", "Update", versionId + "_got_from_server");
                            JsonCache.getInstance(UnityPlayerActivity.sPlayerActivity).put(LEVEL_CACHE_KEY, data);
                            return json;
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
        return null;
    }
}
