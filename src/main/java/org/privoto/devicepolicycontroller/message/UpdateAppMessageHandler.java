package org.privoto.devicepolicycontroller.message;

import javax.inject.Inject;

import org.privoto.devicepolicycontroller.data.model.message.Message;
import org.privoto.devicepolicycontroller.message.notification.NotificationManager;

/**
 * Handler to deal with {@link Message}s that contain notifications to update the app.
 *
 */
public class UpdateAppMessageHandler implements MessageHandler {

    private final NotificationManager mManager;

    @Inject
    public UpdateAppMessageHandler(NotificationManager notificationManager) {
        mManager = notificationManager;
    }

    @Override
    public void handleMessage(Message message) {
        handleMessage(message,true);
    }

    /**
     * The highPriority argument is ignored. The notification content is chosen by the manager from
     * the message type.
     */
    @Override
    public void handleMessage(Message message, boolean highPriority) {
        // Update notifications are always issued with high priority
        mManager.issueNotificationFor(message,true);
    }
}
