// Stand-in for AndroidX Core's NotificationCompat, with the obfuscated member names its callers
// use; it hands on to the framework's Notification.Builder.
package androidx.core.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.widget.RemoteViews;

public class NotificationCompat {
    public static class Builder {
        private final Notification.Builder builder;

        public Builder(Context context) {
            builder = new Notification.Builder(context);
        }

        public Builder(Context context, String channelId) {
            builder = new Notification.Builder(context, channelId);
        }

        /** Small icon. */
        public Builder u(int icon) {
            builder.setSmallIcon(icon);
            return this;
        }

        /** Auto-cancel. */
        public Builder e(boolean autoCancel) {
            builder.setAutoCancel(autoCancel);
            return this;
        }

        /** Custom content view. */
        public Builder h(RemoteViews views) {
            builder.setCustomContentView(views);
            return this;
        }

        /** Content intent. */
        public Builder i(PendingIntent intent) {
            builder.setContentIntent(intent);
            return this;
        }

        /** Ticker. */
        public Builder x(CharSequence ticker) {
            builder.setTicker(ticker);
            return this;
        }

        /** Title. */
        public Builder k(CharSequence title) {
            builder.setContentTitle(title);
            return this;
        }

        /** Text. */
        public Builder j(CharSequence text) {
            builder.setContentText(text);
            return this;
        }

        /** Channel id. */
        public Builder f(String channelId) {
            builder.setChannelId(channelId);
            return this;
        }

        /** Defaults. */
        public Builder l(int defaults) {
            builder.setDefaults(defaults);
            return this;
        }

        /** Build. */
        public Notification b() {
            return builder.build();
        }
    }
}
