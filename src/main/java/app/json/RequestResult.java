/*
 * JSON object for building request results; put chains and turns org.json failures into
 * RequestException.
 */
package app.json;

import org.json.JSONException;

import json.JsonException;
import json.JsonObject;

public class RequestResult extends JsonObject {
    public RequestResult() {
    }

    public RequestResult(String text) throws JsonException {
        super(text);
    }

    /**
     * Returns this, so several puts can be chained.
     */
    public RequestResult put(String name, Object value) throws RequestException {
        try {
            json.put(name, value);
            return this;
        } catch (JSONException e) {
            throw new RequestException(e);
        }
    }
}
