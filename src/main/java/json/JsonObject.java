/*
 * Wraps org.json's JSONObject so that parse and read failures surface as the checked
 * JsonException. Subclasses reach the wrapped object through the protected field.
 */
package json;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A JSON object whose reads throw the checked JsonException.
 */
public class JsonObject {
    protected final JSONObject json;

    public JsonObject() {
        json = new JSONObject();
    }

    public JsonObject(String text) throws JsonException {
        try {
            json = new JSONObject(text);
        } catch (JSONException e) {
            throw new JsonException(e);
        }
    }

    /**
     * Private, so getJsonObject can wrap a child that stays part of the parent's data.
     */
    private JsonObject(JSONObject json) {
        this.json = json;
    }

    /**
     * A missing name, or a value that can't be read as an int, throws JsonException.
     */
    public int getInt(String name) throws JsonException {
        try {
            return json.getInt(name);
        } catch (JSONException e) {
            throw new JsonException(e);
        }
    }

    public JsonObject getJsonObject(String name) throws JsonException {
        try {
            return new JsonObject(json.getJSONObject(name));
        } catch (JSONException e) {
            throw new JsonException(e);
        }
    }

    /**
     * Returns the removed value, or null when the name was absent, without throwing.
     */
    public Object remove(String name) {
        return json.remove(name);
    }

    @Override
    public String toString() {
        return json.toString();
    }
}
