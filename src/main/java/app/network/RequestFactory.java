/*
 * Makes RequestBuilder instances: two start from a given base URL alone, and one starts from
 * Hosts.baseUrl with every map entry added as a query param.
 */
package app.network;

import android.content.Context;

import java.util.Map;

import app.http.RequestBuilder;

public abstract class RequestFactory {
    public static RequestBuilder create(Context context, String baseUrl, Hosts.Type type) {
        return new RequestBuilder(baseUrl);
    }

    public static RequestBuilder createWithUrl(Context context, String baseUrl) {
        return new RequestBuilder(baseUrl);
    }

    public static RequestBuilder createWithParams(Context context, Map<String, String> params) {
        RequestBuilder builder = new RequestBuilder(Hosts.baseUrl());
        // Params are added in the map's own iteration order, which fixes their order in the query
        // string.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.param(entry.getKey(), entry.getValue());
        }
        return builder;
    }
}
