/*
 * Requests remote result data using caller-supplied key/value parameters and keeps the decoded
 * body in the cache. buildRequest pairs up the params and adds the encoded device info extra.
 * parseResponse stores the shifted-back body in a RemoteResult and writes it through CacheWriter.
 * readCache returns the RemoteResult held in the CacheStore.
 */
package app.config;

import app.http.RequestBuilder;
import app.http.Response;
import app.http.RequestInterceptor;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import app.cache.CacheStore;
import app.cache.CacheWriter;
import app.model.RemoteResult;
import app.network.BaseRequest;
import app.network.RequestFactory;
import app.codec.Decoder;
import app.codec.Cipher;
import app.json.RequestResult;

public class RemoteResultRequest extends BaseRequest<RemoteResult> {
    public static final String requestPath = Decoder.decode("Y29uZmlnL2dpcHM=", "utf8");

    public RemoteResultRequest(Context context) {
        super(context, requestPath);
    }

    @Override protected Response buildRequest(String id, String path, String... params) {
        Map<String, String> parameterMap = new HashMap<>();
        // params are read as alternating key and value. An odd last element is dropped, and a
        // repeated key keeps its later value, so [a, 1, a, 2, b] gives {a=2}.
        for (int i = 0; i+1 < params.length;) {
            parameterMap.put(params[i++], params[i++]);
        }

        RequestBuilder builder = RequestFactory.createWithParams(context, parameterMap);
        builder.addInterceptor(new RequestInterceptor());

        builder.putExtra(Decoder.decode("WC1Qb3dlci1CeQ==", "utf8"), DeviceInfo.getEncodedDeviceInfo(context));
        return builder.url(path).build();
    }

    @Override protected RemoteResult readCache(CacheStore store, String id, String... params) {
        return store.get(RemoteResult.class);
    }

    @Override protected RemoteResult parseResponse(Response response, String id, String... params) {
        try {
            if (response != null && response.getBody() != null) {
                String body = response.getBody();
                if (!TextUtils.isEmpty(body)) {
                    String encryString = Cipher.transform(body, -15);
                    // The RequestResult built here is discarded. If its constructor throws on the
                    // text, the catch makes the whole call return null.
                    new RequestResult(encryString);
                    RemoteResult result = new RemoteResult();
                    result.setData(encryString);
                    // The numeric argument is 1000*60*60*24*365 = 31,536,000,000, the milliseconds
                    // in 365 days, computed in long so it does not overflow int.
                    CacheWriter.write("temp",1000L*60*60*24*365, result,id, "");
                    return result;
                }
            }
        } catch (Exception e) {
        }
        return null;
    }
}
