/*
 * Push payload whose only readable value is its content text.
 */
package app.push;

public class MessagePayload {
    private String content;

    public String getContent() {
        return content;
    }
}
