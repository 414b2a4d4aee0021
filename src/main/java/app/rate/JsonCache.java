/*
 * Each key names a file in json_cache under the files dir; put writes the object's text there and
 * get parses it back.
 */
package app.rate;

import android.content.Context;

import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import base.AppContextHolder;

/**
 * JSON objects kept on disk by key, in the app's files dir. A null context means the app's own.
 */
public class JsonCache {
    private final File dir;

    /**
     * A new instance is made on each getInstance call; instances share only the directory.
     */
    private JsonCache(Context context) {
        dir = new File((context == null ? AppContextHolder.get() : context).getFilesDir(), "json_cache");
    }

    public static JsonCache getInstance(Context context) {
        return new JsonCache(context);
    }

    public JSONObject get(String key) {
        try {
            File file = new File(dir, key);
            // A missing file gives null, and so does any read or parse error caught below.
            return file.exists() ? new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)) : null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public void put(String key, JSONObject value) {
        try {
            // Creates the directory on the first write; Files.write replaces an existing file for
            // the same key.
            dir.mkdirs();
            Files.write(new File(dir, key).toPath(), value.toString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
