/*
 * Turns an incoming push message into a Bundle and hands it to NotificationHandler. Only the
 * notify, message and config data entries are copied, and a key missing from the message is simply
 * absent from the bundle. Every other data key is dropped.
 */
package com.pelveria.game.halloweeen.one.service;

import android.os.Bundle;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

import app.config.NotificationHandler;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    @Override // com.google.firebase.messaging.FirebaseMessagingService
    public void onMessageReceived(RemoteMessage remoteMessage) {
        if (remoteMessage.getData() != null) {
            Map<String, String> data = remoteMessage.getData();
            Bundle bundle = new Bundle();
            if (data.containsKey("notify")) {
                bundle.putString("notify", data.get("notify"));
            }
            if (data.containsKey("message")) {
                bundle.putString("message", data.get("message"));
            }
            if (data.containsKey("config")) {
                bundle.putString("config", data.get("config"));
            }
            NotificationHandler.handleNotification(this, bundle);
        }
    }
}
