/*
 * Keeps a per-type show time in preferences so a notification type shows at most once per calendar
 * day, with type 1021 exempt from the limit. Separately, it records whether a type is currently
 * showing.
 */
package app.notification;

import android.content.Context;
import android.content.SharedPreferences;

import com.pelveria.game.halloweeen.one.util.Utility;

import app.rate.PrefsHelper;

public abstract class NotificationThrottle {
   private static String showTimeKey(int type) {
      return "ntf" + type + "_last_show_time";
   }

   /**
    * Returns true when the stored last show time falls on a different day from now; for example, a
    * showing yesterday evening allows one this morning.
    */
   public static boolean shouldShowToday(Context context, int type) {
      if (type == 1021) {
         return true;
      } else {
         long lastShowTime = PrefsHelper.getLong(context, showTimeKey(type));
         return !Utility.isSameDay(lastShowTime, System.currentTimeMillis());
      }
   }

   /**
    * Type 1021 is never recorded, which matches its exemption in shouldShowToday.
    */
   public static void recordShown(Context context, int type) {
      if (type != 1021) {
         PrefsHelper.putLong(context, showTimeKey(type), System.currentTimeMillis());
      }
   }

   public static void setShowingState(Context context, int type, boolean isShowing) {
	  // Uses its own preferences file, not PrefsHelper. The time is written only when isShowing is
	  // true, so clearing the flag keeps the last start time.
	  SharedPreferences prefs = context.getSharedPreferences("cash", Context.MODE_PRIVATE);
	  SharedPreferences.Editor editor = prefs.edit();
	  editor.putBoolean("is_showing_notification_" + type, isShowing);
	   if (isShowing) {
		   editor.putLong("show_notification_time_" + type, System.currentTimeMillis());
	   }

	  editor.apply();
   }
}
