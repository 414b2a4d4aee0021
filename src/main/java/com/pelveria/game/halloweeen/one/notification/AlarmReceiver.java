/*
 * Responds to every broadcast delivered to this receiver by calling BadgerHelper.addBadger with
 * the receiving context, ignoring the intent's contents.
 */
package com.pelveria.game.halloweeen.one.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pelveria.game.halloweeen.one.BadgerHelper;

public class AlarmReceiver extends BroadcastReceiver {
    @Override // android.content.BroadcastReceiver
    public void onReceive(Context context, Intent intent) {
        BadgerHelper.addBadger(context);
    }
}
