package app.config;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.pelveria.game.halloweeen.one.util.Utility;

import app.push.NotifyPayload;
import app.push.MessagePayload;

public abstract class NotificationHandler {

	/**
	 * A null bundle returns early. Otherwise getUseId is always called, even when both payloads
	 * are missing or fail.
	 */
	public static void handleNotification(Context context, Bundle data){
		if (data == null) {
			return ;
		}

		// The "notify" and "message" keys are handled independently. A parse failure in one is
		// printed and does not stop the other.
		if (data.containsKey("notify")) {
			String notityPayload = data.getString("notify");
            if (!TextUtils.isEmpty(notityPayload)) {
                try {
                	NotifyPayload payload = new Gson().fromJson(notityPayload, NotifyPayload.class);
                	android.support.v4.media.session.b_2.a(payload);
                } catch (Exception ignored) {
                    ignored.printStackTrace();
                }
            }
		}

		if (data.containsKey("message")) {
			String messagePayload = data.getString("message");
            if (!TextUtils.isEmpty(messagePayload)) {
                try {
                	MessagePayload payload = new Gson().fromJson(messagePayload, MessagePayload.class);
                	android.support.v4.media.session.b_2.a(payload);
                } catch (Exception ignored) {
                    ignored.printStackTrace();
                }
            }
		}

		Utility.getUseId(context);
	}
	
	
}
