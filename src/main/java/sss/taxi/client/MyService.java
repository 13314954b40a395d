/*
 * Service whose only job is the app's notification: onCreate posts an ongoing notification with
 * MainActivity's name, text and icon, and onDestroy cancels it by the same id. It offers no
 * binding, as onBind returns null.
 */
package sss.taxi.client;

import android.annotation.SuppressLint;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

/**
 * Keeps the app's notification up while it runs; a tap on it opens MainActivity.
 */
@SuppressLint("NewApi")
public class MyService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification channels exist from Android O on, and a notification on those versions
        // needs one. Creating the same channel again does no harm.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            nm.createNotificationChannel(new NotificationChannel("my_notif", MainActivity.my_notif_name, NotificationManager.IMPORTANCE_LOW));
        // Request code 0 and no extras: a tap only brings up MainActivity.
        PendingIntent pi = PendingIntent.getActivity(this, 0, new Intent(this, MainActivity.class), PendingIntent.FLAG_IMMUTABLE);
        // setOngoing keeps the user from swiping the notification away; my_notif_id ties it to the
        // cancel in onDestroy.
        nm.notify(MainActivity.my_notif_id, new NotificationCompat.Builder(this, "my_notif")
                .setSmallIcon(MainActivity.my_notif_icon)
                .setContentTitle(MainActivity.my_notif_name)
                .setContentText(MainActivity.my_notif_text)
                .setContentIntent(pi)
                .setOngoing(true)
                .build());
    }

    @Override
    public void onDestroy() {
        ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancel(MainActivity.my_notif_id);
        super.onDestroy();
    }
}
