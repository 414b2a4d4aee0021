// Stand-in for a Play services helper (obfuscated name as called) that makes a notification
// channel.
package com.google.android.gms.ads.internal.util;

import android.app.NotificationChannel;

public class g_2 {
    public static NotificationChannel a(String id, String name, int importance) {
        return new NotificationChannel(id, name, importance);
    }
}
