/*
 * Chained setters collect a path, query params, form fields and headers, and then run opens one
 * connection with them and disconnects it afterwards. Params always go into the URL, while fields
 * go into the body only for buildPost. The answer reaches the caller only through the interceptor,
 * so a builder without one gives a null body even on success.
 */
package app.http;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Builds one HTTP request and runs it with HttpURLConnection: build() as a GET, buildPost() as a
 * form POST. Any failure gives a Response with a null body.
 */
public class RequestBuilder {
    private final String baseUrl;
    /**
     * Empty by default, which still leaves a trailing slash after the base URL.
     */
    private String path = "";
    /**
     * Linked maps keep insertion order, so entries are sent in the order they were added; putting
     * the same name twice keeps its first position but takes the last value.
     */
    private final Map<String, String> params = new LinkedHashMap<>();
    private final Map<String, String> fields = new LinkedHashMap<>();
    private final Map<String, String> headers = new LinkedHashMap<>();
    private RequestInterceptor interceptor;

    public RequestBuilder(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public RequestBuilder url(String path) {
        this.path = path;
        return this;
    }

    /**
     * The value becomes text through String.valueOf, so null becomes the word null.
     */
    public RequestBuilder param(String name, Object value) {
        params.put(name, String.valueOf(value));
        return this;
    }

    public RequestBuilder field(String name, Object value) {
        fields.put(name, String.valueOf(value));
        return this;
    }

    public RequestBuilder putExtra(String name, String value) {
        headers.put(name, value);
        return this;
    }

    /**
     * Only one interceptor is kept, and a later call replaces the earlier one.
     */
    public RequestBuilder addInterceptor(RequestInterceptor interceptor) {
        this.interceptor = interceptor;
        return this;
    }

    public Response build() {
        return run("GET", null);
    }

    public Response buildPost() {
        return run("POST", encode(fields));
    }

    /**
     * Form-encodes each pair as name=value and joins the pairs with &; for example, name a b with
     * value 1 gives a+b=1. An empty map gives an empty string.
     */
    private static String encode(Map<String, String> pairs) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> pair : pairs.entrySet()) {
            if (sb.length() > 0) sb.append('&');
            sb.append(URLEncoder.encode(pair.getKey(), StandardCharsets.UTF_8)).append('=')
                    .append(URLEncoder.encode(pair.getValue(), StandardCharsets.UTF_8));
        }
        return sb.toString();
    }

    private Response run(String method, String form) {
        HttpURLConnection connection = null;
        try {
            String query = encode(params);
            URL url = new URL(baseUrl + "/" + path + (query.isEmpty() ? "" : "?" + query));
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod(method);
            // Connecting and reading are each capped at ten seconds, and running out throws into
            // the catch below.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            for (Map.Entry<String, String> header : headers.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            // Only buildPost passes a form, so a GET sends no body and no content type.
            // setDoOutput has to be set before getOutputStream is asked for.
            if (form != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(form.getBytes(StandardCharsets.UTF_8));
                }
            }
            // Reading the status sends the request. The body is read only for 200, so any other
            // code reaches the interceptor with an empty array.
            int code = connection.getResponseCode();
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            if (code == 200) {
                try (InputStream in = connection.getInputStream()) {
                    in.transferTo(raw);
                }
            }
            return new Response(interceptor == null ? null : interceptor.intercept(code, raw.toByteArray()));
        } catch (Exception e) {
            e.printStackTrace();
            return new Response(null);
        } finally {
            // Runs after both success and failure, releasing the connection each time.
            if (connection != null) connection.disconnect();
        }
    }
}
