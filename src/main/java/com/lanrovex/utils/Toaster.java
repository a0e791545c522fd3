/*
 * Static helpers for toasts, a repeating daily reminder and a Google+ share link.
 * scheduleNotification arms an AlarmManager alarm whose broadcast reaches the nested
 * NotificationReceiver. The receiver creates the notification channel and posts a notification
 * that opens MenuActivity. The PendingIntent always uses request code 0 and the same target, so
 * scheduling again replaces the earlier alarm rather than adding a second one.
 */
package com.lanrovex.utils;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.lanrovex.MenuActivity;
import com.rsnapp.acupressure_points_full_body_app_in_bengali.R;

import java.util.Calendar;

/**
 * Toasts, the daily reminder notification, and sharing on Google+.
 */
public class Toaster {

    public static void show(Context context, String text, int duration) {
        Toast.makeText(context, text, duration).show();
    }

    public static void showWithGravity(Context context, String text, int duration, int gravity) {
        Toast toast = Toast.makeText(context, text, duration);
        // Zero offsets place the toast right at the gravity edge.
        toast.setGravity(gravity, 0, 0);
        toast.show();
    }

    /** A daily alarm at that time of day, first today or, when that has passed, tomorrow. */
    public static void scheduleNotification(Context context, int hour, int minute) {
        Calendar time = Calendar.getInstance();
        time.set(Calendar.HOUR_OF_DAY, hour);
        time.set(Calendar.MINUTE, minute);
        time.set(Calendar.SECOND, 0);
        time.set(Calendar.MILLISECOND, 0);
        // Example: at 21:00 a request for 20:00 rolls to tomorrow at 20:00; a time equal to now
        // also rolls, so the first trigger is always in the future.
        if (time.getTimeInMillis() <= System.currentTimeMillis())
            time.add(Calendar.DAY_OF_MONTH, 1);
        PendingIntent reminder = PendingIntent.getBroadcast(context, 0, new Intent(context, NotificationReceiver.class),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // RTC_WAKEUP wakes the device at wall-clock time, and the alarm repeats every INTERVAL_DAY
        // from the first trigger.
        alarms.setRepeating(AlarmManager.RTC_WAKEUP, time.getTimeInMillis(), AlarmManager.INTERVAL_DAY, reminder);
    }

    /** Opens the Google+ share page for the url, or for the app's own page when it is null. */
    public static void openGooglePlus(Activity activity, String url) {
        String link = url != null ? url : activity.getString(R.string.apphttp_url);
        // The link is encoded so its own query characters stay inside the url parameter.
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://plus.google.com/share?url=" + Uri.encode(link))));
    }

    /** Posts the daily reminder, which opens the menu. */
    public static class NotificationReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Creating a channel with an existing id only updates it, so doing this on every
            // broadcast is allowed.
            notifications.createNotificationChannel(new NotificationChannel("reminder", context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
            // The tap target is fixed, so the PendingIntent can be immutable.
            PendingIntent open = PendingIntent.getActivity(context, 0, new Intent(context, MenuActivity.class), PendingIntent.FLAG_IMMUTABLE);
            Notification notification = new Notification.Builder(context, "reminder")
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentTitle(context.getString(R.string.app_name))
                    .setContentText(context.getString(R.string.chapter_top_title))
                    .setContentIntent(open)
                    .setAutoCancel(true)
                    .build();
            // The fixed id 1 makes each day's reminder replace the previous one if it is still
            // shown.
            notifications.notify(1, notification);
        }
    }
}
