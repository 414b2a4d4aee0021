/*
 * Builds and posts a plain text notification that opens UnityPlayerActivity when tapped, in two
 * forms. One form registers a per-type channel on API 26 and up, and the other is a legacy form
 * with no channel. Both set the ticker, title and body from the given strings, ask for the default
 * sound, vibration and lights, and post under id 10001.
 */
package app.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;

import androidx.core.app.NotificationCompat;

import com.pelveria.game.halloweeen.one.R;
import com.pelveria.game.halloweeen.one.UnityPlayerActivity;

public abstract class NotificationBuilder {
   /**
    * Does nothing below API 26. The channel id is the type as text, so type 1020 gives channel
    * "1020", and the title doubles as the channel's user-visible name.
    */
   public static void notifyWithChannel(Context context, int type, String title, String contentText) {
	   if (android.os.Build.VERSION.SDK_INT >= 26) {
		  NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
		   builder.setTicker(title);
			builder.setContentTitle(title);
			builder.setContentText(contentText);
		  NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		   String channelId = String.valueOf(type);
		  NotificationChannel channel = new NotificationChannel(channelId, title, NotificationManager.IMPORTANCE_DEFAULT);
			channel.setDescription(contentText);
			notificationManager.createNotificationChannel(channel);
			// The channel id set here must match the id created above, or the notification is not
			// tied to that channel.
			builder.setChannelId(String.valueOf(type));
			builder.setAutoCancel(true);
            builder.setSmallIcon(R.drawable.notification_icon);
           builder.setContentIntent(PendingIntent.getActivity(context, 0, UnityPlayerActivity.createIntentFromNtf(context, type), PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
			builder.setDefaults(android.app.Notification.DEFAULT_ALL);
		   android.app.Notification notification = builder.build();
		   // Priority is set after build; it governs ranking only on pre-26 devices.
		   notification.priority = android.app.Notification.PRIORITY_MAX;
		   notificationManager.notify(10001, notification);
	   }
   }

   /**
    * In this package it is called only on the branch for devices below API 26.
    */
   public static void notifyLegacy(Context context, int type, String title, String contentText) {
	  NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
	   builder.setTicker(title);
	   builder.setContentTitle(title);
	   builder.setContentText(contentText);
	   builder.setAutoCancel(true);
            // The legacy form uses the launcher icon instead of the notification icon.
            builder.setSmallIcon(R.mipmap.ic_launcher);
           builder.setContentIntent(PendingIntent.getActivity(context, 0, UnityPlayerActivity.createIntentFromNtf(context, type), PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
		builder.setDefaults(android.app.Notification.DEFAULT_ALL);
	  android.app.Notification notification = builder.build();
	   notification.priority = android.app.Notification.PRIORITY_MAX;
	  NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
	   notificationManager.notify(10001, notification);
   }
}
