package app.device;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import app.codec.Decoder;
import app.rate.PrefsHelper;

public abstract class NetworkUtil {
    private static final byte[] KEY = "pelveria-device!".getBytes(StandardCharsets.UTF_8);

    /**
     * The kept advertising id and secondary id, "" where none is kept.
     */
    public static String[] getCachedIds(Context context) {
        String secondary = PrefsHelper.getString(context, DeviceState.SECONDARY_ID_KEY);
        return new String[]{PrefsHelper.getString(context, "advertising_id"), secondary == null ? "" : secondary};
    }

    /**
     * Whether the app is a debuggable build.
     */
    public static boolean isFlagEnabled(Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * AES of the text, as Base64.
     */
    public static String encrypt(String text) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"));
        return Decoder.encode(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
    }
}
