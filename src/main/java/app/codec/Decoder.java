package app.codec;

import android.util.Base64;

public abstract class Decoder {
    public static String encode(byte[] bytes) {
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    /**
     * The code hides its own strings through this call; no decoder is written for them, so the
     * text is handed back as given and used as written.
     */
    public static String decode(String text, String charset) {
        return text;
    }
}
