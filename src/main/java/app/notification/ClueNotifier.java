/*
 * Posts the clue notification in one of two looks, picked at random on each call: a custom
 * RemoteViews layout or a plain text notification built by NotificationBuilder. On API 26 and up
 * it takes the channel-based path, and below that the legacy one. The text and icon come from
 * small helpers that produce content only for type 1020, and the remaining clue count is read from
 * stored preferences. After posting, it records the show time in preferences and sends a show
 * event to both analytics helpers. Every path posts under id 10001, so a new notification replaces
 * whatever that id showed before.
 */
package app.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.text.Html;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.pelveria.game.halloweeen.one.R;
import com.pelveria.game.halloweeen.one.UnityPlayerActivity;
import com.pelveria.game.halloweeen.one.analytics.AnalyticsHelper;
import com.pelveria.game.halloweeen.one.analytics.FirebaseAnalyticsHelper;

import java.util.Random;

import app.rate.PrefsHelper;

public abstract class ClueNotifier {
   /**
    * Tag used in the analytics event names; any type other than 1020 gives an empty tag, which
    * leaves the event name as only its prefix.
    */
   private static String clueTag(int type) {
      return type == 1020 ? "clue" : "";
   }

   /**
    * Only type 1020 gets the clue picture; every other type falls back to the hint drawable.
    */
   private static int clueIcon(int type) {
	  return type == 1020 ? R.drawable.notify_clue : R.drawable.notify_hint;
   }

   /**
    * showTitle picks one of the two title strings; types other than 1020 get null.
    */
   private static CharSequence clueTitle(Context context, int type, boolean showTitle) {
      if (type == 1020) {
         if (showTitle) {
            return context.getString(R.string.clue_title);
         } else {
            return context.getString(R.string.clue_title_custom);
         }
      } else {
         return null;
      }
   }

   private static CharSequence clueText(Context context, int type, boolean showDetails) {
      if (type == 1020) {
         // Remaining clue count, read from preferences and defaulting to 5 when nothing is stored;
         // it is formatted into the string, which is then parsed as HTML.
         int count = PrefsHelper.getInt(context, "left_clue_count", 5);
         if (showDetails) {
            return Html.fromHtml(context.getString(R.string.clue_text, count));
         } else {
            return Html.fromHtml(context.getString(R.string.clue_text_custom, count));
         }
      } else {
         return null;
      }
   }

   public static void showClueNotification(Context context, int type) {
	  // nextInt(2) yields 0 or 1, so the custom look and the plain look each have about even odds.
	  int useFirstStyle = (new Random()).nextInt(2);
	  if (android.os.Build.VERSION.SDK_INT >= 26) {
		  if (useFirstStyle == 1) {
			  showChannelNotification(context, type);
		  } else {
			   String msg = clueText(context, type, true).toString();
			   String title = clueTitle(context, type, true).toString();
			  NotificationBuilder.notifyWithChannel(context, type, msg, title);
		   }
	   } else if (useFirstStyle == 1) {
		  showCustomNotification(context, type);
	   } else {
		   String msg = clueText(context, type, true).toString();
		   String title = clueTitle(context, type, true).toString();
		  NotificationBuilder.notifyLegacy(context, type, msg, title);
	   }

	  // This key is also written by ReminderNotifier, so it holds the time of the latest
	  // notification of either kind.
	  PrefsHelper.putLong(context, "last_notify_show_time", System.currentTimeMillis());
	   AnalyticsHelper.getInstance(context).sendEvent("fd_ntf", clueTag(type), "show");
	   // getInstance is called before the static sendEvent, and its result is discarded.
	   FirebaseAnalyticsHelper.getInstance(context);
	   FirebaseAnalyticsHelper.sendEvent("Notify_show_" + clueTag(type), "");
   }

   /**
    * Pre-26 version of the custom look: the builder has no channel id, and the notification is
    * posted through NotificationManagerCompat.
    */
   private static void showCustomNotification(Context context, int type) {
	  NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
	   builder.setSmallIcon(R.drawable.notification_small_icon);
	   builder.setAutoCancel(true);
	   RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.notification_clue);
	  views.setTextViewText(R.id.notify_text, clueText(context, type, false));
      views.setTextViewText(R.id.notify_title, clueTitle(context, type, false));
      views.setImageViewResource(R.id.notify_image, clueIcon(type));
      builder.setCustomContentView(views);
      // Tapping opens UnityPlayerActivity with an intent built for this type. FLAG_IMMUTABLE is
      // required for PendingIntents on newer Android, and FLAG_UPDATE_CURRENT refreshes the extras
      // of an existing matching PendingIntent.
      builder.setContentIntent(PendingIntent.getActivity(context, 0, UnityPlayerActivity.createIntentFromNtf(context, type), PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
      Notification notification = builder.build();
      // The lights flag and maximum priority are set on the built object; priority only affects
      // ranking on devices below API 26, which have no channels.
      notification.flags |= Notification.FLAG_SHOW_LIGHTS;
      notification.priority = Notification.PRIORITY_MAX;
      NotificationManagerCompat.from(context).notify(10001, notification);
   }

   private static void showChannelNotification(Context context, int type) {
	   if (android.os.Build.VERSION.SDK_INT >= 26) {
		  // The channel is created on every call; creating an existing channel id again only
		  // updates its name and description and keeps the user's settings for it.
		  NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
		   NotificationChannel channel = new NotificationChannel("Clue_notify", "Find The Differences Notification", NotificationManager.IMPORTANCE_DEFAULT);
			channel.setDescription("Find The Differences Notification");
			notificationManager.createNotificationChannel(channel);
		  NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "Clue_notify");
		   builder.setSmallIcon(R.drawable.notification_small_icon);
			builder.setAutoCancel(true);
		   RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.notification_clue);
            views.setTextViewText(R.id.notify_text, clueText(context, type, false));
            views.setTextViewText(R.id.notify_title, clueTitle(context, type, false));
            views.setImageViewResource(R.id.notify_image, clueIcon(type));
            builder.setCustomContentView(views);
            builder.setContentIntent(PendingIntent.getActivity(context, 0, UnityPlayerActivity.createIntentFromNtf(context, type), PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
		  Notification notification = builder.build();
		   notification.flags |= Notification.FLAG_SHOW_LIGHTS;
		   notification.priority = Notification.PRIORITY_MAX;
		   notificationManager.notify(10001, notification);
	   }

   }
}
