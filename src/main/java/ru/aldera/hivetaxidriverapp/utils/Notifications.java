/*
 * Posts the app's order notification on a high-importance channel with the app name as its title.
 * Every call first creates the channel, then builds a fresh auto-cancelling notification and posts
 * it under the caller's id.
 */
package ru.aldera.hivetaxidriverapp.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.support.v4.app.NotificationCompat;

import com.hivetaxi.driver.fortunaviborg.R;

public class Notifications {

    /**
     * This is the one channel id for every notification this class posts.
     */
    private static final String CHANNEL = "orders";
    private final Context context;

    public Notifications(Context context) {
        this.context = context;
    }

    /** Shows the order notification under the given id, with sound and light when asked. */
    public void showNotification(int id, boolean sound) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Creating a channel again with the same id keeps the importance it was first given.
        nm.createNotificationChannel(new NotificationChannel(CHANNEL,
                context.getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH));
        Notification notification = new NotificationCompat.Builder(context, CHANNEL)
                .setSmallIcon(android.R.drawable.ic_dialog_info)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(context.getString(R.string.notification_order))
                .setDefaults(sound ? Notification.DEFAULT_ALL : 0)
                .setAutoCancel(true)
                .build();
        // Posting with an id that is already showing replaces that notification instead of adding
        // a second one.
        nm.notify(id, notification);
    }
}
