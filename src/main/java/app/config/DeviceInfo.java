/*
 * Gathers device, app and install facts into a JSON object and returns it as one encoded string,
 * which the level and remote-result requests attach as a request extra. The three small getters
 * read DeviceState. getEncodedDeviceInfo combines them with identity, channel, referrer and
 * analytics values, then encrypts, shifts and encodes the result.
 */
package app.config;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.pelveria.game.halloweeen.one.analytics.AnalyticsHelper;

import java.util.Locale;

import org.json.JSONObject;

import app.device.DeviceState;
import app.device.NetworkUtil;
import app.device.IdentityUtil;
import app.channel.ChannelUtil;
import app.referrer.ReferrerUtil;
import app.codec.Decoder;
import app.codec.Cipher;

public abstract class DeviceInfo {

    public static long getFirstInstallTime(Context context) {
        return DeviceState.get(context).firstInstallTime();
    }

    public static long getLastUpdateTime(Context context) {
        return DeviceState.get(context).lastUpdateTime();
    }

    public static String getSecondaryId(Context context) {
        return DeviceState.get(context).secondaryId();
    }

    public static String getEncodedDeviceInfo(Context context) {

        try {
            String[] cachedIds = NetworkUtil.getCachedIds(context);
            // Cached ids decide where both ids come from. If cachedIds[0] is empty, the first id
            // and the secondary id are looked up fresh; otherwise they are taken from cachedIds[0]
            // and cachedIds[1].
            boolean noCachedIds = TextUtils.isEmpty(cachedIds[0]);
            String mGaid;
            if (noCachedIds){
                mGaid = IdentityUtil.getDeviceId(context);
            } else {
                mGaid = cachedIds[0];
            }

            JSONObject dataJson = new JSONObject();
            String uid = IdentityUtil.getUserId(context);
            dataJson.put("sv", Build.VERSION.SDK_INT);
            dataJson.put("de", Build.MODEL);
            dataJson.put("ud", uid);
            String channel = ChannelUtil.getChannel(context);
            dataJson.put("cn",channel);
            dataJson.put("cv", IdentityUtil.getAppVersion(context));
            // The Android id is sent only when no first id was found, and "ad" is an empty string
            // otherwise, so at most one of "ad" and "gd" carries a value.
            dataJson.put("ad", TextUtils.isEmpty(mGaid)? IdentityUtil.getAndroidId(context) : "");
            dataJson.put("gd", mGaid);
            dataJson.put("nt", IdentityUtil.getNetworkType(context));
            dataJson.put("it", getFirstInstallTime(context));
            dataJson.put("li", getLastUpdateTime(context));
            dataJson.put("hf", NetworkUtil.isFlagEnabled(context)? 1 : 0);
            dataJson.put("iv", DeviceState.get(context).versionCode());
            Locale locale = Locale.getDefault();
            dataJson.put("hl", locale.toString());
            String referrerId = ReferrerUtil.getReferrer(context);
            if (!TextUtils.isEmpty(referrerId)){
                dataJson.put("rs", referrerId);
            } else {
                dataJson.put("rs", "");
            }
            String mSecondaryId;
            if (noCachedIds){
                mSecondaryId = getSecondaryId(context);
            } else {
                mSecondaryId = cachedIds[1];
            }
            if (!TextUtils.isEmpty(mSecondaryId)){
                dataJson.put("ss", mSecondaryId);
            } else {
                dataJson.put("ss", "");
            }
            // Tags are added only when the analytics group data is non-null and non-empty, so this
            // key may be absent from the JSON.
            if (AnalyticsHelper.mUserGroupJson != null && AnalyticsHelper.mUserGroupJson.length() > 0){
                dataJson.put("tags",AnalyticsHelper.mUserGroupJson);
            }

            // Encoding order is JSON text, then NetworkUtil.encrypt, then Cipher.transform with
            // 15, then bytes in the platform default charset, then Decoder.encode.
            String encryptedString = NetworkUtil.encrypt(dataJson.toString());

            return Decoder.encode(Cipher.transform(encryptedString,15).getBytes());
        } catch (Exception err) {
            err.printStackTrace();
        }

        // Any exception yields the literal four-letter string "null", never a Java null, so
        // callers always receive text.
        return "null";
    }
}
