package app.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;

import androidx.core.app.NotificationCompat;

import com.google.android.gms.ads.internal.util.g_2;
import com.google.android.gms.ads.internal.util.h_2;
import com.pelveria.game.halloweeen.one.R;
import com.pelveria.game.halloweeen.one.UnityPlayerActivity;

public abstract class NotificationBuilder {
   /**
    * Does nothing below SDK 26. The channel id is the type as text, e.g. 1017 gives "1017".
    * Creating it again updates its name and description to this call's title and text.
    */
   public static void notifyWithChannel(Context context, int type, String title, String contentText) {
	   if (android.os.Build.VERSION.SDK_INT >= 26) {
		  NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
		   builder.x(title);
			builder.k(title);
			builder.j(contentText);
		  NotificationManager notificationManager = (NotificationManager)context.getSystemService("notification");
		   String channelId = String.valueOf(type);
		   h_2.a();
		  NotificationChannel channel = g_2.a(channelId, title, 3);
			channel.setDescription(contentText);
			notificationManager.createNotificationChannel(channel);
			builder.f(String.valueOf(type));
			builder.e(true);
            builder.u(R.drawable.notification_icon);
           builder.i(PendingIntent.getActivity(context, 0, UnityPlayerActivity.createIntentFromNtf(context, type), 201326592));
			builder.l(-1);
		   android.app.Notification notification = builder.b();
		   // From SDK 26 the channel importance, not this field, governs how the notification is
		   // presented.
		   notification.priority = 2;
		   notificationManager.notify(10001, notification);
	   }
   }

   /**
    * No version check here, and the launcher icon is used instead of the channel path's icon.
    */
   public static void notifyLegacy(Context context, int type, String title, String contentText) {
	  NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
	   builder.x(title);
	   builder.k(title);
	   builder.j(contentText);
	   builder.e(true);
            builder.u(R.mipmap.ic_launcher);
           builder.i(PendingIntent.getActivity(context, 0, UnityPlayerActivity.createIntentFromNtf(context, type), 201326592));
		builder.l(-1);
	  android.app.Notification notification = builder.b();
	   notification.priority = 2;
	  NotificationManager notificationManager = (NotificationManager)context.getSystemService("notification");
	   notificationManager.notify(10001, notification);
   }
}
