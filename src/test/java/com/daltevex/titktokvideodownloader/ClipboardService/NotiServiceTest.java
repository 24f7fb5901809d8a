/*
 * Starts NotiService the way the app would and checks its foreground notification: id 1, a
 * non-empty title, the fixed text, the ic_notification small icon and a content intent that opens
 * MainActivity. The start request is taken from the started-service queue and replayed through
 * Robolectric's service controller, since startService alone does not run the service.
 */
package com.daltevex.titktokvideodownloader.ClipboardService;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;

import com.daltevex.titktokvideodownloader.MainActivity;
import com.daltevex.titktokvideodownloader.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NotiServiceTest {

    @Test
    public void startedItPostsTheForegroundNotificationThatOpensMainActivity() {
        Application app = RuntimeEnvironment.getApplication();
        app.startService(new Intent(app, NotiService.class));
        Intent started = shadowOf(app).getNextStartedService();
        // startCommand(0, 1) passes no flags and start id 1.
        NotiService service = Robolectric.buildService(NotiService.class, started).create().startCommand(0, 1).get();

        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertEquals(1, shadowOf(service).getLastForegroundNotificationId());
        assertFalse(notification.extras.getString(Notification.EXTRA_TITLE).isEmpty());
        assertEquals("Top access quick the app", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(R.drawable.ic_notification, notification.getSmallIcon().getResId());
        // getSavedIntent reads the intent wrapped inside the notification's PendingIntent.
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
    }
}
