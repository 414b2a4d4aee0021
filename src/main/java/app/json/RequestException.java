/*
 * Checked JSON error raised when RequestResult fails to store a value.
 */
package app.json;

import json.JsonException;

public class RequestException extends JsonException {
    public RequestException(Throwable cause) {
        super(cause);
    }
}
