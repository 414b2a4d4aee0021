package app.network;

import android.content.Context;

import app.cache.CacheStore;
import app.http.Response;

/**
 * One request to the game server: send builds and runs it, parses the answer, and answers from
 * the cache when parsing gives nothing. The path is the request's cache key.
 */
public abstract class BaseRequest<T> {
    protected Context context;
    private final String path;

    public BaseRequest(Context context, String path) {
        this.context = context;
        this.path = path;
    }

    protected abstract Response buildRequest(String id, String path, String... params);

    protected abstract T readCache(CacheStore store, String id, String... params);

    protected abstract T parseResponse(Response response, String id, String... params);

    public T send(String... params) {
        T result = parseResponse(buildRequest(path, path, params), path, params);
        if (result == null) {
            result = readCache(new CacheStore(context, path), path, params);
        }
        return result;
    }
}
