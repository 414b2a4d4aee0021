/*
 * Posts a game reminder notification for a numeric type (1017, 1018, 1019, 1021 or any other
 * value), picking its wording at random from that type's variants. show rolls a theme and a style
 * index. It then either builds a custom RemoteViews layout itself (showOnChannel on Android O and
 * later, showLegacy below) or passes plain title and text strings to NotificationSender. The
 * build* methods map type and style to string resources, and the get* helpers map a type to its
 * style bound, title size, background, analytics name and channel id. After posting, show records
 * the time in SharedPrefs and reports the event to both analytics helpers.
 */
package com.pelveria.game.halloweeen.one.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.Html;
import android.util.TypedValue;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.pelveria.game.halloweeen.one.R;
import com.pelveria.game.halloweeen.one.UnityPlayerActivity;
import com.pelveria.game.halloweeen.one.analytics.AnalyticsHelper;
import com.pelveria.game.halloweeen.one.analytics.FirebaseAnalyticsHelper;
import com.pelveria.game.halloweeen.one.util.SharedPrefs;

import java.util.Random;

public class NotificationHelper {

    /**
     * Entry point for every notification type. A type with no case of its own falls through to the
     * default branches, which give wake wording, the wake1 background and an empty analytics name.
     */
    public static void show(Context context, int type) {
        // nextInt(2) yields 0 or 1. A 1 takes the custom-layout path, and a 0 sends plain strings
        // through NotificationSender.
        int theme = new Random().nextInt(2);
        // The style index lies in [0, limit). For example, type 1018 has limit 2, so style is 0 or
        // 1, while 1019 and unknown types have limit 1, so style is always 0.
        int style = new Random().nextInt(getRandomLimit(type));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (theme == 1) {
                showOnChannel(context, type, style);
            } else {
                CharSequence title = buildTitle(context, type, style, true);
                CharSequence text = buildText(context, type, style, true);
                // The plain path always builds text with the last argument true, so type 1017 and
                // 1018 get per-style titles and summaries here. Type 1019 gets an empty text.
                NotificationSender.sendWithChannel(context, type, title.toString(), text.toString());
            }
        } else {
            if (theme == 1) {
                showLegacy(context, type, style);
            } else {
                CharSequence title = buildTitle(context, type, style, true);
                CharSequence text = buildText(context, type, style, true);
                NotificationSender.sendLegacy(context, type, title.toString(), text.toString());
            }
        }
        // The time is stored after either path has posted, so it reflects the latest shown
        // notification.
        SharedPrefs.setLong(context, "last_notify_show_time", System.currentTimeMillis());
        AnalyticsHelper.getInstance(context).sendEvent("fd_ntf", getTypeName(type), "show");
        FirebaseAnalyticsHelper.getInstance(context);
        // getTypeName returns an empty string for unknown types, which makes this event name plain
        // "Notify_show_".
        FirebaseAnalyticsHelper.sendEvent("Notify_show_" + getTypeName(type), "");
    }

    /**
     * Builds the custom-layout notification for devices below Android O, using the channel-less
     * builder. Unlike showOnChannel, it also sets the title text size from getTitleSize.
     */
    @SuppressWarnings("deprecation")
    private static void showLegacy(Context context, int type, int style) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setSmallIcon(R.drawable.ic_sbar_notify);
        builder.setAutoCancel(true);
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.notify_hint_new);
        // Passing false selects the fixed "title1" resources: the level-formatted hint title, the
        // chapter-formatted title, or the other 1019 HTML string.
        views.setTextViewText(R.id.title, buildTitle(context, type, style, false));
        views.setTextViewTextSize(R.id.title, TypedValue.COMPLEX_UNIT_SP, getTitleSize(type));
        views.setImageViewResource(R.id.notify_bg, getBackgroundRes(type));
        builder.setCustomContentView(views);
        Intent intent = UnityPlayerActivity.createIntentFromNtf(context, type);
        // Request code 0 combined with FLAG_UPDATE_CURRENT means a later notification reuses the
        // same PendingIntent with the new intent's extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        builder.setContentIntent(pendingIntent);
        Notification notification = builder.build();
        notification.flags |= Notification.FLAG_SHOW_LIGHTS;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // Priority matters only on devices without channels. There, PRIORITY_MAX is what lets
            // the notification pop up.
            notification.priority = Notification.PRIORITY_MAX;
        }
        NotificationManagerCompat nfm = NotificationManagerCompat.from(context);
        // The fixed id 10001 means each notification replaces the previous one from this class
        // rather than stacking.
        nfm.notify(10001, notification);
    }

    /**
     * Custom-layout path for Android O and later. The channel is created on every call, and
     * creating a channel id that already exists only updates its name and description, so
     * repeating this is allowed.
     */
    private static void showOnChannel(Context context, int type, int style) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(NotificationManager.class);
            NotificationChannel notificationChannel = new NotificationChannel(getChannelId(type), "Find The Differences Notification",
                    NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.setDescription("Find The Differences Notification");
            notificationManager.createNotificationChannel(notificationChannel);

            // The builder must use the same channel id as the channel created above, or the system
            // will not post the notification.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, getChannelId(type));
            builder.setSmallIcon(R.drawable.ic_sbar_notify);
            builder.setAutoCancel(true);
            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.notify_hint_new);
            views.setTextViewText(R.id.title, buildTitle(context, type, style, false));
            views.setImageViewResource(R.id.notify_bg, getBackgroundRes(type));
            builder.setCustomContentView(views);

            Intent intent = UnityPlayerActivity.createIntentFromNtf(context, type);
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            builder.setContentIntent(pendingIntent);
            Notification notification = builder.build();
            notification.flags |= Notification.FLAG_SHOW_LIGHTS;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                notification.priority = Notification.PRIORITY_MAX;
            }
            notificationManager.notify(10001, notification);
        }
    }

    /**
     * When the last argument is true, the title is chosen by style; when it is false, a single
     * fixed title is used. For example, type 1017 with style 0 and true gives nt_hint_title2,
     * while false gives nt_hint_title1 formatted with the current level.
     */
    private static CharSequence buildTitle(Context context, int type, int style, boolean noHtml) {
        switch (type) {
            case 1017: {
                // The level defaults to 0 when the game has not yet stored "cur_play_level".
                int curPlayLevel = SharedPrefs.getInt(context, "cur_play_level", 0);
                if (noHtml) {
                    return buildHintTitle(context, style, curPlayLevel);
                } else {
                    return context.getString(R.string.nt_hint_title1, curPlayLevel);
                }
            }
            case 1021:
                return buildWakeTitle(context, style);
            case 1018: {
                // Returns the chapter name stored by the game under "next_chapter_title", which
                // fills the placeholder in the chapter titles.
                String chapterName = SharedPrefs.getString(context, "next_chapter_title");
                if (noHtml) {
                    return buildChapterTitle(context, style, chapterName);
                } else {
                    return context.getString(R.string.nt_new_chapter_title1, chapterName);
                }
            }
            case 1019: {
                if (noHtml) {
                    // Both branches parse HTML, so this type's title can carry markup in either
                    // layout.
                    return Html.fromHtml(context.getString(R.string.nt_unlimited_energy_title2));
                } else {
                    return Html.fromHtml(context.getString(R.string.nt_unlimited_energy_title1));
                }
            }
            default:
                return buildWakeTitle(context, style);
        }
    }

    /**
     * Mirrors buildTitle. Only the per-style branch produces a body for types 1017 and 1018, and
     * type 1019 never has one.
     */
    private static CharSequence buildText(Context context, int type, int style, boolean noHtml) {
        switch (type) {
            case 1017: {
                int curPlayLevel = SharedPrefs.getInt(context, "cur_play_level", 0);
                if (noHtml) {
                    return buildHintText(context, style, curPlayLevel);
                }
                // The custom layout shows only the title, so an empty body is enough there.
                return "";
            }
            case 1021:
                return buildWakeText(context, style);
            case 1018: {
                if (noHtml) {
                    return buildChapterText(context, style);
                }
                return "";
            }
            case 1019: {
                return "";
            }
            default:
                return buildWakeText(context, style);
        }
    }

    /**
     * Style 0 picks the "2" variant, and every other style, including values beyond
     * getRandomLimit's bound of 2, falls back to the "3" variant.
     */
    private static CharSequence buildChapterTitle(Context context, int style, String chapterName) {
        switch (style) {
            case 0:
                return context.getString(R.string.nt_new_chapter_title2, chapterName);
            case 1:
                return context.getString(R.string.nt_new_chapter_title3, chapterName);
            default:
                return context.getString(R.string.nt_new_chapter_title3, chapterName);
        }
    }

    private static CharSequence buildChapterText(Context context, int style) {
        switch (style) {
            case 0:
                return context.getString(R.string.nt_new_chapter_summary2);
            case 1:
                return context.getString(R.string.nt_new_chapter_summary3);
            default:
                return context.getString(R.string.nt_new_chapter_summary3);
        }
    }

    /**
     * level is not used in any branch. Only the summary takes the level number.
     */
    private static CharSequence buildHintTitle(Context context, int style, int level) {
        switch (style) {
            case 0:
                return context.getString(R.string.nt_hint_title2);
            case 1:
                return context.getString(R.string.nt_hint_title3);
            case 2:
                return context.getString(R.string.nt_hint_title4);
            case 3:
                return context.getString(R.string.nt_hint_title5);
            default:
                return context.getString(R.string.nt_hint_title5);
        }
    }

    /**
     * Only style 0 formats the current level into the summary. Styles 3 and above share the "5"
     * summary.
     */
    private static CharSequence buildHintText(Context context, int style, int level) {
        switch (style) {
            case 0:
                return context.getString(R.string.nt_hint_summary2, level);
            case 1:
                return context.getString(R.string.nt_hint_summary3);
            case 2:
                return context.getString(R.string.nt_hint_summary4);
            case 3:
                return context.getString(R.string.nt_hint_summary5);
            default:
                return context.getString(R.string.nt_hint_summary5);
        }
    }

    /**
     * Shared by type 1021 and all unknown types. Because unknown types have a limit of 1, they
     * always get wake variant 1.
     */
    private static CharSequence buildWakeTitle(Context context, int style) {
        switch (style) {
            case 0:
                return context.getString(R.string.nt_wake_title1);
            case 1:
                return context.getString(R.string.nt_wake_title2);
            case 2:
                return context.getString(R.string.nt_wake_title3);
            case 3:
                return context.getString(R.string.nt_wake_title4);
            default:
                return context.getString(R.string.nt_wake_title4);

        }
    }

    private static CharSequence buildWakeText(Context context, int style) {
        switch (style) {
            case 0:
                return context.getString(R.string.nt_wake_summary1);
            case 1:
                return context.getString(R.string.nt_wake_summary2);
            case 2:
                return context.getString(R.string.nt_wake_summary3);
            case 3:
                return context.getString(R.string.nt_wake_summary4);
            default:
                return context.getString(R.string.nt_wake_summary4);
        }
    }

    /**
     * The result is the bound passed to Random.nextInt, so it must stay at least 1. Each value
     * matches the number of distinct variants in the matching build* methods.
     */
    private static int getRandomLimit(int type) {
        switch (type) {
            case 1021:
                return 4;
            case 1018:
                return 2;
            case 1017:
                return 4;
            default:
                return 1;
        }
    }

    /**
     * Used only by showLegacy, which gives type 1019 a 17sp title and every other type 16sp.
     */
    private static float getTitleSize(int type) {
        switch (type) {
            case 1019:
                return 17;
            default:
                return 16;
        }
    }

    /**
     * Type 1021 and unknown types share the wake1 background.
     */
    private static int getBackgroundRes(int type) {
        switch (type) {
            case 1018:
                return R.drawable.ic_notify_wake2_bg;
            case 1019:
                return R.drawable.ic_notify_unlimited_energy_bg;
            default:
                return R.drawable.ic_notify_wake1_bg;
        }
    }

    /**
     * This name is both the event label for AnalyticsHelper and the suffix of the Firebase event
     * name.
     */
    private static String getTypeName(int type) {
        switch (type) {
            case 1021:
                return "wake";
            case 1018:
                return "new_chapter";
            case 1017:
                return "hint_new";
            case 1019:
                return "unlimited_energy";
            default:
                return "";
        }
    }

    /**
     * Type 1021 and unknown types get an empty channel id here.
     */
    private static String getChannelId(int type) {
        switch (type) {
            case 1018:
                return "new_chapter_notify";
            case 1019:
                return "unlimited_energy_notify";
            case 1017:
                return "hint_notify";
            default:
                return "";
        }
    }

}
