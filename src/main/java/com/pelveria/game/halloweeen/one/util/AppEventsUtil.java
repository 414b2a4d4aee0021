/*
 * Sends app events through the event logger held by the running player activity. The constants
 * give the event name string used for each in-game milestone.
 */
package com.pelveria.game.halloweeen.one.util;

import com.facebook.appevents.AppEventsLogger;
import com.pelveria.game.halloweeen.one.UnityPlayerActivity;

public class AppEventsUtil {
    public static final String EVENT_NAME_HINT = "fb_mobile_achievement_unlocked";
    public static final String EVENT_NAME_LEVEL10_DONE = "fb_mobile_add_payment_info";
    public static final String EVENT_NAME_LEVEL25_DONE = "fb_mobile_rate";
    public static final String EVENT_NAME_LEVEL35_DONE = "fb_mobile_level_achieved";
    public static final String EVENT_NAME_REWARD_VIDEO = "fb_mobile_add_to_wishlist";

    /**
     * Drops the event silently when no player activity exists or its logger is null, so calls made
     * before the activity sets these up are lost.
     */
    public static void logEvent(String eventName) {
        UnityPlayerActivity playerActivity = UnityPlayerActivity.sPlayerActivity;
        if (playerActivity != null) {
            AppEventsLogger logger = playerActivity.mEventLogger;
            if (logger != null) {
                logger.logEvent(eventName);
            }
        }
    }
}
