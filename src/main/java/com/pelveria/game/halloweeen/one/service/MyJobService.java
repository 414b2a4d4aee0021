/*
 * Handles a scheduled job whose extras may hold JSON "notify" and "message" payloads, parsed with
 * Gson. If the user id is positive and the message has content, the job either applies the content
 * now, through applyVideoLikeLevel, or stores it in PrefsHelper. Applying happens only during
 * hours 10–18 and when the last recorded notify time is both more than 12 hours old and on another
 * day. Outside those hours the content is saved for later. applyVideoLikeLevel writes a static
 * field on UnityPlayerActivity, so the job communicates with the game through shared static state.
 */
package com.pelveria.game.halloweeen.one.service;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.firebase.jobdispatcher.JobParameters;
import com.firebase.jobdispatcher.JobService;
import com.google.gson.Gson;
import com.pelveria.game.halloweeen.one.UnityPlayerActivity;
import app.push.MessagePayload;
import app.push.NotifyPayload;
import app.rate.PrefsHelper;
import com.pelveria.game.halloweeen.one.util.Utility;

import json.JsonException;
import json.JsonObject;

public class MyJobService extends JobService {
    @Override
    public boolean onStartJob(JobParameters jobParameters) {
        Bundle bundle = jobParameters.getExtras();
        if (bundle != null) {
            if (bundle.containsKey("notify")) {
                String notifyInfo = bundle.getString("notify");
                if (!TextUtils.isEmpty(notifyInfo)) {
                    try {
                        // A malformed "notify" string is only logged, and processing continues
                        // with the "message" extra.
                        NotifyPayload notify = new Gson().fromJson(notifyInfo, NotifyPayload.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            MessagePayload msgInfo = null;
            if (bundle.containsKey("message")) {
                String messageInfo = bundle.getString("message");
                if (!TextUtils.isEmpty(messageInfo)) {
                    try {
                        msgInfo = new Gson().fromJson(messageInfo, MessagePayload.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            long userId = Utility.getUseId(this);
            // Both a positive user id and non-null content are required. Otherwise the message is
            // dropped without being stored.
            if (userId > 0 && msgInfo != null && msgInfo.getContent() != null) {
                if (Utility.isHourInTimePeriod(10, 18)) {
                    long lastNotifyTime = PrefsHelper.getLong(this, "last_show_video_comment_notify_time");
                    // Both conditions must hold. For example, a notify time 14 hours ago on the
                    // previous day passes, but one 2 hours ago, or 13 hours ago on the same day,
                    // does not.
                    if (System.currentTimeMillis() - lastNotifyTime > DateUtils.DAY_IN_MILLIS / 2
                            && !Utility.isSameDay(lastNotifyTime, System.currentTimeMillis())) {
                        applyVideoLikeLevel(this, msgInfo.getContent());
                    }
                } else {
                    // Outside the time window, the content is kept in prefs. Inside the window but
                    // too soon after the last notify time, nothing is stored.
                    PrefsHelper.putString(this, "video_comment_notify_content", msgInfo.getContent());
                }
            }
        }
        // Returning false tells the dispatcher that all work finished on this call and none is
        // still running.
        return false;
    }

    /**
     * Sets the recommended level from the message's "lastLikeLevel". The field is reset to 0
     * first, so if any of the four getInt reads throws JsonException, the level stays 0.
     */
    private void applyVideoLikeLevel(Context context, String message) {
        if (TextUtils.isEmpty(message))
            return;
        UnityPlayerActivity.mVideoLikeRecommendLevel = 0;
        try {
            JsonObject d = new JsonObject(message);
            int replyCnt = d.getInt("replyCnt");
            int lastReplyLevel = d.getInt("lastReplyLevel");
            int likeCnt = d.getInt("likeCnt");
            int lastLikeLevel = d.getInt("lastLikeLevel");
            UnityPlayerActivity.mVideoLikeRecommendLevel = lastLikeLevel;
        } catch (JsonException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onStopJob(JobParameters jobParameters) {
        // Returning false asks the dispatcher not to reschedule the job when it is stopped.
        return false;
    }
}
