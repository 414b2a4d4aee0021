package app.feedback;

import android.content.Context;

import com.pelveria.game.halloweeen.one.util.Utility;

import app.rate.PrefsHelper;

public abstract class FeedbackInfo {
    /**
     * One line about the player: user id, current level and highest level passed.
     */
    public static String getSummary(Context context) {
        return "user " + Utility.getUseId(context)
                + ", level " + PrefsHelper.getInt(context, "cur_play_level", 0)
                + ", passed " + PrefsHelper.getInt(context, "max_passed_level", 0);
    }
}
