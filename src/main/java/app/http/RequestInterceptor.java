package app.http;

import java.nio.charset.StandardCharsets;

/**
 * Turns the raw answer into the body text: null unless the server answered 200.
 */
public class RequestInterceptor {
    public String intercept(int code, byte[] raw) {
        return code == 200 ? new String(raw, StandardCharsets.UTF_8) : null;
    }
}
