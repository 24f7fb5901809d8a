/*
 * Runs a foreground service whose only work is to post a persistent notification that opens
 * MainActivity when tapped; binding is not supported, since onBind returns null.
 */
package com.daltevex.titktokvideodownloader.ClipboardService;

import androidx.core.app.NotificationCompat;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.daltevex.titktokvideodownloader.MainActivity;
import com.daltevex.titktokvideodownloader.R;

public class NotiService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    @Override
    public void onCreate() {
        super.onCreate();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Intent notificationIntent = new Intent(this, MainActivity.class);
        // Uses request code 0 and no flags; tapping the notification launches MainActivity.
        PendingIntent pendingIntent = PendingIntent.getActivity(this,
                0, notificationIntent, 0);

        // Posts on a fixed channel id; on Android 8.0 and later, that channel must exist before
        // the notification can be shown.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this,"tiktokdownloader")
                .setContentTitle("TikTok Downloader")
                .setContentText("Top access quick the app")
                .setSmallIcon(R.drawable.ic_notification)
                .setContentIntent(pendingIntent);


        Notification notification = builder.build();
        // Notification id 1; startForeground keeps the notification shown for as long as the
        // service runs.
        startForeground(1, notification);
        // START_NOT_STICKY means that if the system kills the service, it is not recreated until
        // something starts it again.
        return START_NOT_STICKY;
    }



}
