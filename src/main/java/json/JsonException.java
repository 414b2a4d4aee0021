/*
 * Checked exception that wraps the org.json failure behind it.
 */
package json;

public class JsonException extends Exception {
    public JsonException(Throwable cause) {
        super(cause);
    }
}
