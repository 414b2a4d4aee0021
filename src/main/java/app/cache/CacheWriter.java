package app.cache;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import base.AppContextHolder;

/**
 * Keeps a value as JSON in the app's cache dir, under its request id and extra key, until maxAgeMs
 * have passed.
 */
public abstract class CacheWriter {
    public static void write(String group, long maxAgeMs, Object value, String id, String extra) {
        JsonObject entry = new JsonObject();
        entry.addProperty("expires", System.currentTimeMillis() + maxAgeMs);
        entry.add("value", new Gson().toJsonTree(value));
        File file = CacheStore.file(AppContextHolder.get(), id + extra);
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(entry.toString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
