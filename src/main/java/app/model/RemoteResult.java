package app.model;

/**
 * The server's config answer as text, kept in the cache.
 */
public class RemoteResult {
    private String data;

    public void setData(String data) {
        this.data = data;
    }

    public String getBody() {
        return data;
    }
}
