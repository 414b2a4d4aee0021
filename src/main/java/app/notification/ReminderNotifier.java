/*
 * Posts reminder notifications for types 1017, 1018, 1019 and 1021, with randomly chosen wording
 * and look. showNotification draws a style bit and a text variant, then either fills the reminder
 * RemoteViews layout or passes plain strings to NotificationBuilder, taking the channel or legacy
 * path by API level. Per-type helpers map the type and variant to a channel id, icon, strings and
 * analytics name, reading the current level and the next chapter title from preferences. After
 * posting, it stores the show time and sends show events to two analytics helpers. Every path uses
 * id 10001, so reminders replace one another and the clue notification.
 */
package app.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.text.Html;
import android.util.TypedValue;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.pelveria.game.halloweeen.one.R;
import com.pelveria.game.halloweeen.one.UnityPlayerActivity;
import com.pelveria.game.halloweeen.one.analytics.AnalyticsHelper;
import com.pelveria.game.halloweeen.one.analytics.FirebaseAnalyticsHelper;

import java.util.Random;

import app.rate.PrefsHelper;

public abstract class ReminderNotifier {
   /**
    * Channel id for the custom-layout path on API 26 and up; types without a case, 1021 among
    * them, get an empty string.
    */
   private static String channelId(int type) {
      switch (type) {
         case 1017:
            return "hint_notify";
         case 1018:
            return "new_chapter_notify";
         case 1019:
            return "unlimited_energy_notify";
         default:
            return "";
      }
   }

   /**
    * Only variants 0 and 1 exist, and any other value reuses variant 1. maxVariants gives 2 for
    * type 1018, so showNotification never reaches the default branch.
    */
   private static CharSequence chapterTitle(Context context, int variant) {
      switch (variant) {
         case 0:
            return context.getString(R.string.chapter_title_0);
         case 1:
            return context.getString(R.string.chapter_title_1);
         default:
            return context.getString(R.string.chapter_title_1);
      }
   }

   private static CharSequence chapterText(Context context, int variant, String chapterName) {
      switch (variant) {
         case 0:
            return context.getString(R.string.chapter_text_0, chapterName);
         case 1:
            return context.getString(R.string.chapter_text_1, chapterName);
         default:
            return context.getString(R.string.chapter_text_1, chapterName);
      }
   }

   /**
    * Variant 0 formats the level number into its title, while the others are fixed strings; type
    * 1017 draws variants 0 to 3.
    */
   private static CharSequence hintTitle(Context context, int variant, int level) {
      switch (variant) {
         case 0:
            return context.getString(R.string.hint_title_0, level);
         case 1:
            return context.getString(R.string.hint_title_1);
         case 2:
            return context.getString(R.string.hint_title_2);
         case 3:
            return context.getString(R.string.hint_title_3);
         default:
            return context.getString(R.string.hint_title_3);
      }
   }

   private static CharSequence hintText(Context context, int variant, int level) {
      switch (variant) {
         case 0:
            return context.getString(R.string.hint_text_0);
         case 1:
            return context.getString(R.string.hint_text_1);
         case 2:
            return context.getString(R.string.hint_text_2);
         case 3:
            return context.getString(R.string.hint_text_3);
         default:
            return context.getString(R.string.hint_text_3);
      }
   }

   private static String analyticsName(int type) {
      switch (type) {
         case 1017:
            return "hint_new";
         case 1018:
            return "new_chapter";
         case 1019:
            return "unlimited_energy";
         case 1021:
            return "wake";
         default:
            return "";
      }
   }

   private static int iconRes(int type) {
      switch (type) {
         case 1017:
            return R.drawable.notify_hint;
         case 1018:
            return R.drawable.notify_chapter;
         case 1019:
            return R.drawable.notify_energy;
         default:
            return R.drawable.notify_hint;
      }
   }

   /**
    * Second line of text. In the compact layout 1017 and 1018 give empty text, and 1019 does in
    * both layouts; 1021 and unknown types use the energy subtitle whatever the flag.
    */
   private static CharSequence secondaryText(Context context, int type, int variant, boolean expandedLayout) {
      switch (type) {
         case 1017:
            // The level defaults to 0 when nothing is stored.
            int level = PrefsHelper.getInt(context, "cur_play_level", 0);
            return expandedLayout ? hintTitle(context, variant, level) : "";
         case 1018:
            return expandedLayout ? chapterTitle(context, variant) : "";
         case 1019:
            return "";
         case 1021:
            return energyTitle(context, variant);
         default:
            return energyTitle(context, variant);
      }
   }

   /**
    * Main text. With expandedLayout false, 1017 and 1018 format the level or chapter name into the
    * custom-layout string. Type 1019 parses HTML in both layouts, and 1021 and unknown types use
    * the wake text whatever the flag.
    */
   private static CharSequence primaryText(Context context, int type, int variant, boolean expandedLayout) {
      switch (type) {
         case 1017:
            int curLevel = PrefsHelper.getInt(context, "cur_play_level", 0);
            return expandedLayout ? hintText(context, variant, curLevel) : context.getString(R.string.hint_text_custom, curLevel);
         case 1018:
            // The chapter name comes from preferences and is passed as the format argument.
            String chapterName = PrefsHelper.getString(context, "next_chapter_title");
            return expandedLayout ? chapterText(context, variant, chapterName) : context.getString(R.string.chapter_text_custom, chapterName);
         case 1019:
            return expandedLayout ? Html.fromHtml(context.getString(R.string.energy_text)) : Html.fromHtml(context.getString(R.string.energy_text_custom));
         case 1021:
            return wakeTitle(context, variant);
         default:
            return wakeTitle(context, variant);
      }
   }

   /**
    * Text size in sp, applied only on the pre-26 custom path: 17 for type 1019 and 16 otherwise.
    */
   private static float textSize(int type) {
      return type == 1019 ? 17.0F : 16.0F;
   }

   /**
    * Used as the bound for nextInt, so it must stay at least 1. For example, 4 allows variants 0
    * to 3, matching the four hint and reminder strings; types 1019 and unknown ones get 1, so
    * their variant is always 0.
    */
   private static int maxVariants(int type) {
      switch (type) {
         case 1017:
            return 4;
         case 1018:
            return 2;
         case 1021:
            return 4;
         default:
            return 1;
      }
   }

   private static CharSequence energyTitle(Context context, int variant) {
      switch (variant) {
         case 0:
            return context.getString(R.string.reminder_subtitle_0);
         case 1:
            return context.getString(R.string.reminder_subtitle_1);
         case 2:
            return context.getString(R.string.reminder_subtitle_2);
         case 3:
            return context.getString(R.string.reminder_subtitle_3);
         default:
            return context.getString(R.string.reminder_subtitle_3);
      }
   }

   private static CharSequence wakeTitle(Context context, int variant) {
      switch (variant) {
         case 0:
            return context.getString(R.string.reminder_text_0);
         case 1:
            return context.getString(R.string.reminder_text_1);
         case 2:
            return context.getString(R.string.reminder_text_2);
         case 3:
            return context.getString(R.string.reminder_text_3);
         default:
            return context.getString(R.string.reminder_text_3);
      }
   }

   public static void showNotification(Context context, int type) {
	   // Two separate Random draws: style (0 or 1) picks the look, and variant picks the wording,
	   // from 0 up to maxVariants(type) minus one.
	   int style = (new Random()).nextInt(2);
	   int variant = (new Random()).nextInt(maxVariants(type));
	   String primary;
	  String secondary;
	   if (android.os.Build.VERSION.SDK_INT >= 26) {
		   if (style == 1) {
			   showChannelNotification(context, type, variant);
		   } else {
			   // Primary goes to NotificationBuilder's title parameter, and secondary to its body.
			   primary = primaryText(context, type, variant, true).toString();
			   secondary = secondaryText(context, type, variant, true).toString();
			  NotificationBuilder.notifyWithChannel(context, type, primary, secondary);
		   }
	   } else if (style == 1) {
		  showCustomNotification(context, type, variant);
	   } else {
		   primary = primaryText(context, type, variant, true).toString();
		   secondary = secondaryText(context, type, variant, true).toString();
		  NotificationBuilder.notifyLegacy(context, type, primary, secondary);
	   }

	  // ClueNotifier writes this same key, so it tracks the latest notification of either kind.
	  PrefsHelper.putLong(context, "last_notify_show_time", System.currentTimeMillis());
	   AnalyticsHelper.getInstance(context).sendEvent("fd_ntf", analyticsName(type), "show");
	   FirebaseAnalyticsHelper.getInstance(context);
	   FirebaseAnalyticsHelper.sendEvent("Notify_show_" + analyticsName(type), "");
      
   }

   private static void showCustomNotification(Context context, int type, int variant) {
	  NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
	   builder.setSmallIcon(R.drawable.notification_small_icon);
	   builder.setAutoCancel(true);
	   // The custom layout shows only the primary text and the icon; the secondary text is not
	   // placed in it.
	   RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.notification_reminder);
            contentView.setTextViewText(R.id.notify_text, primaryText(context, type, variant, false));
           // Only this pre-26 path sets the text size; the channel path keeps the size from the
           // layout.
           contentView.setTextViewTextSize(R.id.notify_text, TypedValue.COMPLEX_UNIT_SP, textSize(type));
             contentView.setImageViewResource(R.id.notify_image, iconRes(type));
		builder.setCustomContentView(contentView);
           builder.setContentIntent(PendingIntent.getActivity(context, 0, UnityPlayerActivity.createIntentFromNtf(context, type), PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
		android.app.Notification notification = builder.build();
		notification.flags |= android.app.Notification.FLAG_SHOW_LIGHTS;
		notification.priority = android.app.Notification.PRIORITY_MAX;
	   NotificationManagerCompat.from(context).notify(10001, notification);
   }

   private static void showChannelNotification(Context context, int type, int variant) {
	   if (android.os.Build.VERSION.SDK_INT >= 26) {
		  NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
		  // The channel name and description are fixed strings while the id varies with the type;
		  // recreating an existing channel only updates those two fields.
		  NotificationChannel channel = new NotificationChannel(channelId(type), "Find The Differences Notification", NotificationManager.IMPORTANCE_DEFAULT);
		   channel.setDescription("Find The Differences Notification");
		   notificationManager.createNotificationChannel(channel);
		  NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId(type));
		   builder.setSmallIcon(R.drawable.notification_small_icon);
			builder.setAutoCancel(true);
		   RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.notification_reminder);
            contentView.setTextViewText(R.id.notify_text, primaryText(context, type, variant, false));
             contentView.setImageViewResource(R.id.notify_image, iconRes(type));
		builder.setCustomContentView(contentView);
            builder.setContentIntent(PendingIntent.getActivity(context, 0, UnityPlayerActivity.createIntentFromNtf(context, type), PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
		android.app.Notification notification = builder.build();
		   notification.flags |= android.app.Notification.FLAG_SHOW_LIGHTS;
		   notification.priority = android.app.Notification.PRIORITY_MAX;
		   notificationManager.notify(10001, notification);
	   }

   }
}
