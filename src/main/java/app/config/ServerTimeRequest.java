/*
 * Asks the server for its time and returns the "ts" value as a Long, with no cache. A missing
 * response, a missing body or unparsable JSON gives -1.
 */
package app.config;

import app.http.RequestBuilder;
import app.http.Response;
import app.http.RequestInterceptor;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import app.cache.CacheStore;
import app.codec.Cipher;
import app.network.BaseRequest;
import app.network.RequestFactory;
import app.network.Hosts;

/**
 * Fetch server time
 */
public class ServerTimeRequest extends BaseRequest<Long> {

    public ServerTimeRequest(Context context) {
        super(context, Hosts.serverTimePath());
    }

    @Override protected Response buildRequest(String id, String path, String... params) {
        RequestBuilder builder = RequestFactory.create(context, Hosts.baseUrl(), Hosts.Type.BASE_IF);
        builder.addInterceptor(new RequestInterceptor());

        return builder.url(path).build();
    }

    @Override protected Long readCache(CacheStore store, String id, String... params) {
        return null;
    }

    @Override protected Long parseResponse(Response response, String id, String... params) {
        if (response != null) {
            // The body is taken as an Object and converted with toString, where the other requests
            // here use it directly as a String.
            Object body = response.getBody();

            if (body != null) {
                String str = body.toString();
                // Only JSONException is caught here, so other exceptions propagate to the caller.
                // A missing "ts" also yields -1 through optLong's default.
                try {
                    JSONObject json = new JSONObject(Cipher.transform(str, -15));
                    return json.optLong("ts", -1);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return -1L;
    }
}
