/*
 * Turns push payload strings from a Bundle into typed objects with Gson and hands each one to
 * PushDispatcher.
 */
package app.config;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.pelveria.game.halloweeen.one.util.Utility;

import app.push.NotifyPayload;
import app.push.MessagePayload;
import push.PushDispatcher;

public abstract class NotificationHandler {

	public static void handleNotification(Context context, Bundle data){
		if (data == null) {
			return ;
		}

		// The "notify" and "message" keys are handled independently. A bundle may carry both, and
		// a parse failure in one is printed without stopping the other.
		if (data.containsKey("notify")) {
			String notityPayload = data.getString("notify");
            if (!TextUtils.isEmpty(notityPayload)) {
                try {
                	NotifyPayload payload = new Gson().fromJson(notityPayload, NotifyPayload.class);
                	PushDispatcher.dispatch(payload);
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
                	PushDispatcher.dispatch(payload);
                } catch (Exception ignored) {
                    ignored.printStackTrace();
                }
            }
		}

		// Runs for every non-null bundle, whether or not any payload was found or parsed.
		Utility.getUseId(context);
	}
	
	
}
