/*
 * Checks that MyFirebaseInstanceIdService turns an incoming RemoteMessage into a posted
 * notification. Each test builds the service with Robolectric and feeds onMessageReceived a
 * message made from a Bundle. It then reads back the notification stored under id 1000 from the
 * shadow NotificationManager.
 */
package com.example.accenttrainer.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;

import com.accenttrainer.learnlanguages.accentcoach.R;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyFirebaseInstanceIdServiceTest {

    @Test
    public void messagePostsNotificationWithAppNameAsTitle() {
        MyFirebaseInstanceIdService service = Robolectric.setupService(MyFirebaseInstanceIdService.class);
        Bundle bundle = new Bundle();
        bundle.putString("gcm.n.e", "1");
        // RemoteMessage reads these keys from the bundle, and the body value is what the test
        // later expects as the notification text.
        bundle.putString("gcm.n.body", "Time to practise");

        service.onMessageReceived(new RemoteMessage(bundle));

        NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getNotification(1000);
        String appName = service.getString(R.string.app_name);
        // The title comes from the app name rather than from the message, and the channel id
        // checked below is that same name.
        assertEquals(appName, notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Time to practise", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(appName, notification.getChannelId());
        // The small icon is checked by resource id, so a renamed or replaced drawable fails here.
        assertEquals(R.drawable.push_icon, notification.getSmallIcon().getResId());
    }

    @Test
    public void dataOnlyMessageStillPostsNotification() {
        MyFirebaseInstanceIdService service = Robolectric.setupService(MyFirebaseInstanceIdService.class);
        Bundle bundle = new Bundle();
        // This message carries only a custom data key and no body, yet a notification titled with
        // the app name is still expected.
        bundle.putString("lesson", "3");

        service.onMessageReceived(new RemoteMessage(bundle));

        NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(service.getString(R.string.app_name),
                shadowOf(manager).getNotification(1000).extras.getString(Notification.EXTRA_TITLE));
    }
}
