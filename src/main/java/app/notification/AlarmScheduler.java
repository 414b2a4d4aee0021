/*
 * Schedules a one-shot, exact, wake-up alarm that broadcasts to AlarmReceiver after a delay, keyed
 * by an integer id so that each id owns its own pending broadcast.
 */
package app.notification;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.pelveria.game.halloweeen.one.notification.AlarmReceiver;

public abstract class AlarmScheduler {
   /**
    * delayTime is in milliseconds from now on the wall clock, so 3600000 fires about an hour
    * later; scheduling the same id again replaces the earlier alarm.
    */
   public static void scheduleAlarm(Context context, int id, long delayTime) {
	  AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
	   // With no alarm service the call returns silently and nothing is scheduled.
	   if (alarmManager == null) {
		  return;
	   } else {
		   long triggerAt = System.currentTimeMillis() + delayTime;
		  alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerAt, alarmIntent(context, id));
	   }
   }

  /**
   * The id serves as both the request code and the action suffix, so different ids give different
   * PendingIntents.
   */
  private static PendingIntent alarmIntent(Context context, int id) {
	   Intent intent = (new Intent(context, AlarmReceiver.class)).setAction("com.pelveria.game.halloweeen.one.notification.ALARM_" + id);
      return PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
   }
}
