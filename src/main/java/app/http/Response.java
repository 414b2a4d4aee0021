package app.http;

public class Response {
    private final String body;

    public Response(String body) {
        this.body = body;
    }

    /**
     * The body text, or null when the request failed.
     */
    public String getBody() {
        return body;
    }
}
