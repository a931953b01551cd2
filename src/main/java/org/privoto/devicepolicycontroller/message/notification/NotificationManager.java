package org.privoto.devicepolicycontroller.message.notification;

import org.privoto.devicepolicycontroller.data.model.message.ErrorMessage;
import org.privoto.devicepolicycontroller.data.model.message.Message;
import org.privoto.devicepolicycontroller.data.model.message.SystemMessage;

/**
 * Interface for showing various notifications.
 *
 */
public interface NotificationManager {

    //Notifications for DPC usage
    int TRAFFIC_MONITOR_PERSISTENT_NOT_ID = 0;
    /**
     * These fixed ids are all below 6, the first id DefaultNotificationManager generates, and its
     * counter never goes below 6.
     */
    int DATA_BREACH_NOT_ID = 1;
    int DATA_LIMIT_WARNING_NOT_ID = 2;
    int APP_OUTDATED_NOT_ID = 3;
    int FIREWALL_BLOCKED_NOT_ID = 4;
    int FIREWALL_PERSISTENT_NOT_ID = 5;

    String TRAFFIC_MONITOR_CHANNEL_ID = "data_channel_id";
    String TRAFFIC_MONITOR_WARNING_CHANNEL_ID = "data_warning_channel_id";
    String FIREWALL_CHANNEL_ID = "vpn_channel_silent";
    /**
     * Channel ids must match those registered in NotificationChannelUtil. On API 26 and later, a
     * notification posted to an unregistered channel is not shown.
     */
    String CHANNEL_LOW_IMPORTANCE = "default_channel";
    String CHANNEL_HIGH_IMPORTANCE = "high_importance_channel";

    /**
     * Issue a general notification.
     * @param title Title of the notification.
     * @param msg Body of the notification.
     * @return id of the notification.
     */
    int issueNotification(String title, String msg, boolean highPriority);

    /**
     * Remove a notification based on it's id.
     * @param notificationId id of the notification.
     */
    void removeNotification(int notificationId);

    /**
     * Returns an id not reserved by the fixed constants above, for callers that post or remove
     * their own notifications.
     */
    int generateNotificationId();

    /**
     * A specific {@link #issueNotification} with a different implementation
     */
    int issueNotificationFor(ErrorMessage errorMsg, boolean highPriority);

    /**
     * A specific {@link #issueNotification} with a different implementation
     */
    int issueNotificationFor(SystemMessage systemMsg, boolean highPriority);

    /**
     * A specific {@link #issueNotification} with a different implementation
     */
    int issueNotificationFor(Message message, boolean highPriority);
}
