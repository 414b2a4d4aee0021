// Stand-in for the push SDK's dispatcher (the push service is not rebuilt): a notify payload asks
// the app for a re-engagement notification by posting a NotifyEvent on the event bus, whose
// callback logs skip or complete; a message payload is logged.
package push;

import android.util.Log;

import app.push.MessagePayload;
import app.push.NotifyPayload;
import de.greenrobot.event.EventBus;

public class PushDispatcher {
    private static final String TAG = "PushDispatcher";

    public static void dispatch(NotifyPayload payload) {
        EventBus.getDefault().post(new NotifyEvent(new NotifyEvent.Callback() {
            @Override
            public void skip() {
                Log.i(TAG, "notify skip");
            }

            @Override
            public void complete() {
                Log.i(TAG, "notify complete");
            }
        }));
    }

    public static void dispatch(MessagePayload payload) {
        Log.i(TAG, "message " + payload.getContent());
    }
}
