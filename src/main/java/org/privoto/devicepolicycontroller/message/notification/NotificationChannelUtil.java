package org.privoto.devicepolicycontroller.message.notification;

import android.app.NotificationChannel;
import android.content.Context;
import android.os.Build;

import org.privoto.devicepolicycontroller.R;

/**
 * Utility class to create the notification channels for SDK=>26
 * Note: the high importance channel uses IMPORTANCE_MAX
 *
 */
public class NotificationChannelUtil {
  /**
   * Called from the DefaultNotificationManager constructor. Re-creating an existing channel only
   * updates its name and description, so the importance set here takes effect only when each id is
   * first created.
   */
  static void createNotificationChannels(Context context) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      // Notification channels only exist on API 26+
      android.app.NotificationManager notificationManager =
              context.getSystemService(android.app.NotificationManager.class);
      // This channel id must match CHANNEL_LOW_IMPORTANCE, which getDefaultBuilder uses for
      // notifications that are not high priority.
      CharSequence name = context.getString(R.string.default_notification_channel);
      String description = context.getString(R.string.default_notification_channel_desc);
      int importance = android.app.NotificationManager.IMPORTANCE_LOW;
      NotificationChannel channel = new NotificationChannel(
              NotificationManager.CHANNEL_LOW_IMPORTANCE,
              name,importance);
      channel.setDescription(description);
      if (notificationManager != null) {
        notificationManager.createNotificationChannel(channel);
      }

      name = context.getString(R.string.messages_notification_channel);
      description = context.getString(R.string.messages_notification_channel_desc);
      importance = android.app.NotificationManager.IMPORTANCE_MAX;
      channel = new NotificationChannel(
              NotificationManager.CHANNEL_HIGH_IMPORTANCE,
              name,importance);
      channel.setDescription(description);
      if (notificationManager != null) {
        notificationManager.createNotificationChannel(channel);
      }
    }
  }
}
