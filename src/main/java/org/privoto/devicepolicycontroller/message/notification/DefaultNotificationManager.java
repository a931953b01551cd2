/*
 * Builds and posts Android notifications for plain text, error, system and incoming Message events
 * through the system notification service. Most paths start from getDefaultBuilder, which picks
 * the high- or low-importance channel, and end in notify with an int id that callers can later
 * pass to removeNotification. Ids come from a counter shared across instances that starts at 6.
 * Sync failures and completed syncs instead reuse fixed ids 4 and 5, so a repeat replaces the
 * earlier notification. The constructor creates the channels before anything is posted.
 */
package org.privoto.devicepolicycontroller.message.notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;

import androidx.core.app.NotificationCompat;

import java.util.concurrent.atomic.AtomicInteger;

import org.privoto.devicepolicycontroller.R;
import org.privoto.devicepolicycontroller.data.model.message.ErrorMessage;
import org.privoto.devicepolicycontroller.data.model.message.Message;
import org.privoto.devicepolicycontroller.data.model.message.SystemMessage;
import org.privoto.devicepolicycontroller.message.system.MessageResourceProvider;
import org.privoto.devicepolicycontroller.ui.home.HomeActivity;
import org.privoto.devicepolicycontroller.ui.setup.SetupActivity;
import org.privoto.devicepolicycontroller.util.AppStoreViewIntent;

/**
 * Contains various helper functions that abstract the work of building notifications.
 *
 */
public class DefaultNotificationManager implements NotificationManager {

  //We reset the counter to this value whenever it reaches Integer.MAX_VALUE.
  //This method is quite naive but prevents the overflow scenario
  private final static int MSG_ID_INIT_VALUE = 6;
  /**
   * Static, so all instances draw from one sequence, and starting at 6 keeps counter ids above the
   * fixed ids 4 and 5.
   */
  private static final AtomicInteger notificationIdCounter = new AtomicInteger(MSG_ID_INIT_VALUE);
  /**
   * Posting again under a fixed id replaces the notification already shown instead of adding
   * another.
   */
  private static final int ERROR_SYNC_ID = 4;
  private static final int COMPLETED_SYNC_ID = 5;
  private final Context mContext;
  private final MessageResourceProvider mResProvider;

  public DefaultNotificationManager(Context appContext, MessageResourceProvider resProvider) {
    mContext = appContext;
    mResProvider = resProvider;
    // On API 26 and later the channels named in getDefaultBuilder must exist before notify, so
    // they are created here.
    NotificationChannelUtil.createNotificationChannels(appContext);
  }

  @Override
  public int issueNotification(String title, String msgBody, boolean highPriority) {
    int id = generateNotificationId();
    sendNewNotification(id, title, msgBody, highPriority);
    return id;
  }

  @Override
  public int generateNotificationId() {
    // Resets before incrementing so getAndIncrement never overflows. With the counter at
    // 2147483646, one call returns it and leaves 2147483647, and the next call resets to 6 and
    // returns 6.
    if (notificationIdCounter.get() == Integer.MAX_VALUE) {
      notificationIdCounter.set(MSG_ID_INIT_VALUE);
    }
    return notificationIdCounter.getAndIncrement();
  }

  private void sendNewNotification(int notificationId,
                                   String title, String body, boolean highPriority) {
    Notification notification = getDefaultBuilder(title, body, highPriority).build();
    notify(notificationId, notification);
  }

  private NotificationCompat.Builder getDefaultBuilder(String title, String body,
          boolean highPriority) {
    // true selects CHANNEL_HIGH_IMPORTANCE and false CHANNEL_LOW_IMPORTANCE. On API 26 and later
    // the channel's importance decides how prominently the notification appears.
    String channel = highPriority ?
            NotificationManager.CHANNEL_HIGH_IMPORTANCE : NotificationManager.CHANNEL_LOW_IMPORTANCE;
    // BigTextStyle lets the full body show when the notification is expanded, beyond the single
    // collapsed line of content text.
    return new NotificationCompat.Builder(mContext, channel)
            .setContentTitle(title)
            .setContentText(body)
            .setStyle(new NotificationCompat.BigTextStyle()
                    .bigText(body))
            .setSmallIcon(R.drawable.ic_logo_notif);
  }
  private void notify(int id, Notification notification) {
    android.app.NotificationManager notificationManager =
            (android.app.NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
    // Without the system service nothing is posted, yet callers still receive the id.
    if (notificationManager != null) {
      notificationManager.notify(id, notification);
    }
  }

  @Override
  public void removeNotification(int id) {
    android.app.NotificationManager notificationManager =
            (android.app.NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
    if (notificationManager != null) {
      notificationManager.cancel(id);
    }
  }


  @Override
  public int issueNotificationFor(ErrorMessage errorMsg, boolean highPriority) {
    int notificationId = generateNotificationIdFor(errorMsg);
    sendNewNotification(notificationId,
            mResProvider.getMessage(R.string.notification_error_title),
            errorMsg.getErrorMsg(),
            highPriority);
    return notificationId;
  }

  private int generateNotificationIdFor(ErrorMessage errorMsg) {
    // ERROR_SYNC_FAILED always maps to the fixed id. Any other error takes a fresh counter id.
    switch (errorMsg) {
      case ERROR_SYNC_FAILED:
        return ERROR_SYNC_ID;
      default:
        return generateNotificationId();
    }
  }

  @Override
  public int issueNotificationFor(SystemMessage systemMsg, boolean highPriority) {
    int notificationId = generateNotificationIdFor(systemMsg);
    sendNewNotification(notificationId,
            mResProvider.getMessage(R.string.notification_system_msg_title),
            systemMsg.getMsg(),
            highPriority);
    return notificationId;
  }

  private int generateNotificationIdFor(SystemMessage systemMessage) {
    // SYNC_COMPLETED always maps to the fixed id. Other system messages take a fresh counter id.
    switch (systemMessage) {
      case SYNC_COMPLETED:
        return COMPLETED_SYNC_ID;
      default:
        return generateNotificationId();
    }
  }

  @Override
  public int issueNotificationFor(Message message, boolean highPriority) {
    // Chooses the builder by message type and ignores highPriority, since both branches post on
    // the high-importance channel. Any other type posts nothing and returns -1.
    switch (message.getMessageType()) {
      case Message.SERVER_MSG:
        return issueAdminMessage(message.getMessage());
      case Message.UPDATE_APP_MSG:
        return issueUpdateApp();
      default:
        return -1;
    }
  }

  /**
   * @return The notification Id.
   */
  private int issueAdminMessage(String messageBody) {
    // Tapping opens SetupActivity carrying a HomeActivity navigation intent for TAG_MESSAGES_FRAG.
    Intent intent = SetupActivity.createIntentWithNavigationExtra(mContext,
            HomeActivity.createNavigationIntent(mContext, HomeActivity.TAG_MESSAGES_FRAG));
    // Request code 0 with FLAG_UPDATE_CURRENT reuses a matching existing PendingIntent and
    // replaces its extras.
    PendingIntent pendingIntent = PendingIntent
            .getActivity(mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    // PRIORITY_HIGH matters on versions before API 26, where channels do not exist. setAutoCancel
    // dismisses the notification when tapped.
    NotificationCompat.Builder builder = getDefaultBuilder(mResProvider
        .getMessage(R.string.new_msg_txt), messageBody,true)
            .setContentIntent(pendingIntent)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setAutoCancel(true);
    // Each admin message gets a fresh counter id, so several can be shown at once.
    int notificationId = generateNotificationId();
    notify(notificationId, builder.build());
    return notificationId;
  }

  private int issueUpdateApp() {
    // The app store intent is what opens when this notification is tapped.
    return issueUpdateApkNotification(
            AppStoreViewIntent.generateAppStoreIntent(mContext));
  }

  private int issueUpdateApkNotification(Intent dpcIntent) {
    PendingIntent pendingIntent = PendingIntent.getActivity(
            mContext, 0, dpcIntent, PendingIntent.FLAG_UPDATE_CURRENT);

    // This second setStyle replaces the BigTextStyle set by getDefaultBuilder. It reads the text
    // through mContext.getString, not mResProvider.
    NotificationCompat.Builder builder = getDefaultBuilder(mResProvider
        .getMessage(R.string.action_required),
        mResProvider.getMessage(R.string.update_apk_txt),true)
        .setContentIntent(pendingIntent)
        .setPriority(NotificationCompat.PRIORITY_HIGH)
        .setColor(Color.RED)
        .setAutoCancel(true)
        .setStyle(new NotificationCompat.BigTextStyle()
            .bigText(mContext.getString(R.string.update_apk_txt)));
    // A fresh id per call means repeated update prompts stack instead of replacing one another.
    int notificationId = generateNotificationId();
    notify(notificationId, builder.build());
    return notificationId;
  }

}
