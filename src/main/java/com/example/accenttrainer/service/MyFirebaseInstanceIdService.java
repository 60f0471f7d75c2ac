/*
 * Turns each Firebase Cloud Messaging message this service receives into a local notification. On
 * Android O and later it first registers a high-importance channel named after the app. It then
 * builds the notification with the app name as title and the message's notification body as text.
 */
package com.example.accenttrainer.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.accenttrainer.learnlanguages.accentcoach.R;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

import org.json.JSONObject;

public class MyFirebaseInstanceIdService extends FirebaseMessagingService {

  @Override
  public void onMessageReceived(RemoteMessage remoteMessage) {

    Map<String, String> params = remoteMessage.getData();
    new JSONObject(params);

    // The app name serves as both channel ID and channel name, so the builder below targets the
    // same channel.
    String CHANNEL_ID = getString(R.string.app_name);
    NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

    // Vibration timings in milliseconds: start at once, vibrate 1000, pause 500, vibrate 1000.
    long [] pattern = {0, 1000, 500, 1000};

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH);

      notificationChannel.setDescription("");
      notificationChannel.enableLights(true);
      notificationChannel.setVibrationPattern(pattern);
      notificationChannel.enableVibration(true);

      notificationManager.createNotificationChannel(notificationChannel);
    }

    // Data-only messages carry no notification payload, so their content text is null.
    NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, CHANNEL_ID);
    notificationBuilder.setAutoCancel(true)
            .setContentTitle(getString(R.string.app_name))
            .setContentText(remoteMessage.getNotification() == null ? null : remoteMessage.getNotification().getBody())
            .setDefaults(Notification.DEFAULT_ALL)
            .setWhen(System.currentTimeMillis())
            .setSmallIcon(R.drawable.push_icon)
            .setColor(Color.BLUE);

    // The fixed ID 1000 makes each new message replace the previous notification instead of adding
    // another.
    notificationManager.notify(1000, notificationBuilder.build());


  }
}
