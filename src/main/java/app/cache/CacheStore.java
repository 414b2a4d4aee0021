/*
 * Maps a request id to one file under the cache dir and reads back the JSON entry CacheWriter
 * wrote there. The entry is an object holding an expires time in milliseconds and a value, which
 * Gson turns into the asked type.
 */
package app.cache;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Reads what CacheWriter kept for one request id; a missing or expired entry reads as null.
 */
public class CacheStore {
    private final File file;

    public CacheStore(Context context, String id) {
        file = file(context, id);
    }

    /**
     * URL-encoding the key keeps a slash or other special character from making subdirectories, so
     * key a/b becomes the file requests/a%2Fb.
     */
    static File file(Context context, String key) {
        return new File(context.getCacheDir(), "requests/" + URLEncoder.encode(key, StandardCharsets.UTF_8));
    }

    public <T> T get(Class<T> type) {
        try {
            if (!file.exists()) return null;
            String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
            JsonObject entry = JsonParser.parseString(text).getAsJsonObject();
            // An entry whose expiry lies in the past reads as absent, while one expiring at
            // exactly the current millisecond still counts as valid.
            if (entry.get("expires").getAsLong() < System.currentTimeMillis()) return null;
            return new Gson().fromJson(entry.get("value"), type);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
